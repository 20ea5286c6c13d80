// Stand-in for JujutsuCraft's ChangeTechniqueTestProcedure: true (not selectable) for a select number above 6,
// other than 21, while the player is below level 20.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class ChangeTechniqueTestProcedure {
    public static boolean execute(LevelAccessor world, double x, double y, double z, Entity entity, double technique, double select) {
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());
        return select > 6 && select != 21 && vars.PlayerLevel < 20;
    }
}
