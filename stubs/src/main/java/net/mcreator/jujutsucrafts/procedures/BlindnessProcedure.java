// Stand-in for the JJSK add-on's BlindnessProcedure: the skill list of Blindness (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class BlindnessProcedure {
    public static boolean execute(LevelAccessor world, Entity entity, double selected) {
        return JjskSlots.probe(entity, "Blindness", selected);
    }
}
