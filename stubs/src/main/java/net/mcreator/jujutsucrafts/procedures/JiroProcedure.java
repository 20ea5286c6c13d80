// Stand-in for the JJSK add-on's JiroProcedure: the skill list of Jiro (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class JiroProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Jiro", selected);
    }
}
