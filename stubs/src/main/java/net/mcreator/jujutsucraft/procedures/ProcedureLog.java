// Stand-in helper for JujutsuCraft's procedures: the one line each acting procedure prints, naming itself and the
// technique and skill selected in PlayerVariables.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;

public class ProcedureLog {
    public static void print(String procedure, Entity entity) {
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);
        String what = vars == null ? "skill " + (long) entity.getPersistentData().m_128459_("skill")
                : String.format("technique %d skill %d (%s)", (long) (vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique),
                        (long) vars.PlayerSelectCurseTechnique, vars.PlayerSelectCurseTechniqueName);
        System.out.println("[jujutsucraft] " + procedure + ": " + entity.m_7755_().getString() + " " + what);
    }
}
