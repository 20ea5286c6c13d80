// Stand-in for the JJSK add-on's ChozuroProcedure: the skill list of Chozuro (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class ChozuroProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Chozuro", selected);
    }
}
