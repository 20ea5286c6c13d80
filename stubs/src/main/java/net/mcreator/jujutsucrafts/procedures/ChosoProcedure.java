// Stand-in for the JJSK add-on's ChosoProcedure: the skill list of Choso (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class ChosoProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Choso", selected);
    }
}
