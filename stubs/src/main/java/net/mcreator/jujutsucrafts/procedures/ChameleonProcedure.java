// Stand-in for the JJSK add-on's ChameleonProcedure: the skill list of Chameleon (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class ChameleonProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Chameleon", selected);
    }
}
