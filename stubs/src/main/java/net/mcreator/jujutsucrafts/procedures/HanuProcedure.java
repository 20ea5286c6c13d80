// Stand-in for the JJSK add-on's HanuProcedure: the skill list of Hanu (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class HanuProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Hanu", selected);
    }
}
