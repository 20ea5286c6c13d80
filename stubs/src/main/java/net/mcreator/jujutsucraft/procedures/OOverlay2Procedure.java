// Stand-in for JujutsuCraft's OOverlay2Procedure: the overlay's second line, the selected skill's cost.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;

public class OOverlay2Procedure {
    public static String execute(Entity entity) {
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());
        return vars.PlayerSelectCurseTechniqueName.isEmpty() ? "" : "\u25A0 " + (long) vars.PlayerSelectCurseTechniqueCost;
    }
}
