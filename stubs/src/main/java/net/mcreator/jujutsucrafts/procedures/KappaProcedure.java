// Stand-in for the JJSK add-on's KappaProcedure: the skill list of Kappa (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class KappaProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Kappa", selected);
    }
}
