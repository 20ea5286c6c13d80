// Stand-in for the JJSK add-on's CursedSwordProcedure: the skill list of CursedSword (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class CursedSwordProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "CursedSword", selected);
    }
}
