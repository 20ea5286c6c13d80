// Stand-in for the JJSK add-on's OgiProcedure: the skill list of Ogi (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class OgiProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Ogi", selected);
    }
}
