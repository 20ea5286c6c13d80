// Stand-in for the JJSK add-on's KaitoProcedure: the skill list of Kaito (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class KaitoProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Kaito", selected);
    }
}
