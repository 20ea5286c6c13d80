// Stand-in for JujutsuCraft's KeyUseMainSkillOnKeyPressedProcedure: prints its line (the mod's mixins hook into it).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyUseMainSkillOnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        ProcedureLog.print("KeyUseMainSkillOnKeyPressedProcedure", entity);
    }
}
