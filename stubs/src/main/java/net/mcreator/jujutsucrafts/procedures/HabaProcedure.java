// Stand-in for the JJSK add-on's HabaProcedure: the skill list of Haba (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class HabaProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Haba", selected);
    }
}
