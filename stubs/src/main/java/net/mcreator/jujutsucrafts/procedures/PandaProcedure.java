// Stand-in for the JJSK add-on's PandaProcedure: the skill list of Panda (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class PandaProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Panda", selected);
    }
}
