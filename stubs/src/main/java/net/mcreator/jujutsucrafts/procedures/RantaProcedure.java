// Stand-in for the JJSK add-on's RantaProcedure: the skill list of Ranta (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class RantaProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Ranta", selected);
    }
}
