// Stand-in for JujutsuCraft's CalculateAttackProcedure: prints that the entity casts its chosen skill.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class CalculateAttackProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
        ProcedureLog.print("CalculateAttackProcedure", entity);
    }
}
