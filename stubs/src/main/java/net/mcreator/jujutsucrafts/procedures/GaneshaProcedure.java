// Stand-in for the JJSK add-on's GaneshaProcedure: the skill list of Ganesha (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class GaneshaProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Ganesha", selected);
    }
}
