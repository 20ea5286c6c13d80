// Stand-in for the JJSK add-on's KaoriProcedure: the skill list of Kaori (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class KaoriProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Kaori", selected);
    }
}
