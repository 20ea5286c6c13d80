// Stand-in for the JJSK add-on's KissProcedure: the skill list of Kiss (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KissProcedure {
    public static boolean execute(LevelAccessor world, Entity entity, double selected) {
        return JjskSlots.probe(entity, "Kiss", selected);
    }
}
