// Stand-in for the JJSK add-on's DaburaProcedure: the skill list of Dabura (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class DaburaProcedure {
    public static boolean execute(LevelAccessor world, Entity entity, double selected) {
        return JjskSlots.probe(entity, "Dabura", selected);
    }
}
