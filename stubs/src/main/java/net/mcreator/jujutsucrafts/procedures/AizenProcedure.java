// Stand-in for the JJSK add-on's AizenProcedure: the skill list of Aizen (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class AizenProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Aizen", selected);
    }
}
