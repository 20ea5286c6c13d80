// Stand-in for the JJSK add-on's InsectProcedure: the skill list of Insect (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class InsectProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Insect", selected);
    }
}
