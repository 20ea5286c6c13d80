// Stand-in for the JJSK add-on's ChangeTechniqueProcedure: true (the slot is dropped) for a slot above 6 while the
// player is below level 20.
package net.mcreator.jujutsucrafts.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class ChangeTechniqueProcedure {
    public static boolean execute(LevelAccessor world, double x, double y, double z, Entity entity, double technique, double selected) {
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());
        return selected > 6 && vars.PlayerLevel < 20;
    }
}
