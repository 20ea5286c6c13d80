// Stand-in for the JJSK add-on's RikaProcedure: the skill list of Rika (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class RikaProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Rika", selected);
    }
}
