// Stand-in for the JJSK add-on's PractitionerProcedure: the skill list of Practitioner (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class PractitionerProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Practitioner", selected);
    }
}
