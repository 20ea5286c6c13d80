// Stand-in for the JJSK add-on's MechamaruProcedure: the skill list of Mechamaru (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class MechamaruProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Mechamaru", selected);
    }
}
