// Stand-in for the JJSK add-on's BayerProcedure: the skill list of Bayer (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class BayerProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Bayer", selected);
    }
}
