// Stand-in for the JJSK add-on's ItadoriProcedure: the skill list of Itadori (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class ItadoriProcedure {
    public static boolean execute(LevelAccessor world, Entity entity, double selected) {
        return JjskSlots.probe(entity, "Itadori", selected);
    }
}
