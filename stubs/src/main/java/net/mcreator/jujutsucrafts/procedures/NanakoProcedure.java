// Stand-in for the JJSK add-on's NanakoProcedure: the skill list of Nanako (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class NanakoProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Nanako", selected);
    }
}
