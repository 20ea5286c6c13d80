// Stand-in for JujutsuCraft's OOverlay1Procedure: the overlay's first line, the selected skill.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;

public class OOverlay1Procedure {
    public static String execute(Entity entity) {
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());
        return vars.PlayerSelectCurseTechniqueName;
    }
}
