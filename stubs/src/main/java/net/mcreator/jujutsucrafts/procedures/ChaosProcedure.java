// Stand-in for the JJSK add-on's ChaosProcedure: the skill list of Chaos (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class ChaosProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Chaos", selected);
    }
}
