// Stand-in for JujutsuCraft's KeyStartTechniqueOnKeyPressedProcedure: prints that the selected skill starts charging.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyStartTechniqueOnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        ProcedureLog.print("KeyStartTechniqueOnKeyPressedProcedure", entity);
    }
}
