// Stand-in for the JJSK add-on's InumakiProcedure: the skill list of Inumaki (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class InumakiProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Inumaki", selected);
    }
}
