// Stand-in for the JJSK add-on's DriverProcedure: the skill list of Driver (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class DriverProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Driver", selected);
    }
}
