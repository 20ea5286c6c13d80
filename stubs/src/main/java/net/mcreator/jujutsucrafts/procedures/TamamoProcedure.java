// Stand-in for the JJSK add-on's TamamoProcedure: the skill list of Tamamo (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class TamamoProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Tamamo", selected);
    }
}
