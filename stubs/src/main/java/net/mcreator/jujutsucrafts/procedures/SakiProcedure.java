// Stand-in for the JJSK add-on's SakiProcedure: the skill list of Saki (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class SakiProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Saki", selected);
    }
}
