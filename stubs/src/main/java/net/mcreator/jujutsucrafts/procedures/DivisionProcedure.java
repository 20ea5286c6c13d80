// Stand-in for the JJSK add-on's DivisionProcedure: the skill list of Division (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class DivisionProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Division", selected);
    }
}
