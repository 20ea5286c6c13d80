// Stand-in for the JJSK add-on's HariProcedure: the skill list of Hari (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class HariProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Hari", selected);
    }
}
