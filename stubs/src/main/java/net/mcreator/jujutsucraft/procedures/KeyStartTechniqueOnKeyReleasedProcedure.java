// Stand-in for JujutsuCraft's KeyStartTechniqueOnKeyReleasedProcedure: prints that the selected skill is cast.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class KeyStartTechniqueOnKeyReleasedProcedure {
    public static void execute(Entity entity) {
        ProcedureLog.print("KeyStartTechniqueOnKeyReleasedProcedure", entity);
    }
}
