// Stand-in for the JJSK add-on's KuchisakeProcedure: the skill list of Kuchisake (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class KuchisakeProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Kuchisake", selected);
    }
}
