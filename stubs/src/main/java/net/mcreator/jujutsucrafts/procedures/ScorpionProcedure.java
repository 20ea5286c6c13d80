// Stand-in for the JJSK add-on's ScorpionProcedure: the skill list of Scorpion (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class ScorpionProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Scorpion", selected);
    }
}
