// Stand-in for the JJSK add-on's EsoProcedure: the skill list of Eso (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class EsoProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Eso", selected);
    }
}
