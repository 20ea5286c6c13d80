// Stand-in for the JJSK add-on's KashimoProcedure: the skill list of Kashimo (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KashimoProcedure {
    public static boolean execute(LevelAccessor world, Entity entity, double selected) {
        return JjskSlots.probe(entity, "Kashimo", selected);
    }
}
