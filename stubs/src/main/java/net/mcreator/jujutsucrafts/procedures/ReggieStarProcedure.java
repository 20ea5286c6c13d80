// Stand-in for the JJSK add-on's ReggieStarProcedure: the skill list of ReggieStar (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class ReggieStarProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "ReggieStar", selected);
    }
}
