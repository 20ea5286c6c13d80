// Stand-in for the JJSK add-on's JunpeiProcedure: the skill list of Junpei (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class JunpeiProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Junpei", selected);
    }
}
