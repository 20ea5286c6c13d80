// Stand-in for the JJSK add-on's SamuraiProcedure: the skill list of Samurai (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class SamuraiProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Samurai", selected);
    }
}
