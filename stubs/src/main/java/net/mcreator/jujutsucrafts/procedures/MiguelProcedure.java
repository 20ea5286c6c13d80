// Stand-in for the JJSK add-on's MiguelProcedure: the skill list of Miguel (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class MiguelProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Miguel", selected);
    }
}
