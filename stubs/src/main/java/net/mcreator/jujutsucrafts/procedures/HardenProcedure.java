// Stand-in for the JJSK add-on's HardenProcedure: the skill list of Harden (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class HardenProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Harden", selected);
    }
}
