// Stand-in for the JJSK add-on's SharlesProcedure: the skill list of Sharles (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class SharlesProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Sharles", selected);
    }
}
