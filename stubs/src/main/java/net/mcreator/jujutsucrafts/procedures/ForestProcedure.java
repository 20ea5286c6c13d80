// Stand-in for the JJSK add-on's ForestProcedure: the skill list of Forest (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class ForestProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Forest", selected);
    }
}
