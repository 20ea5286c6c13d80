/*
 * Cancels the native start-technique procedure for players whose active technique id is above 0
 * and at most 50, or exactly -1, unless a charge is active for them. With an active charge it
 * calls NativeSkillFlowGuard.ensureExit and lets the procedure run. Calls inside a native flow,
 * non-players, ids above 50 and other ids of zero or below pass through untouched.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.ChargeState;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.NativeSkillFlowGuard;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.mcreator.jujutsucraft.procedures.StartCursedTechniqueProcedure", remap = false)
public abstract class NativeStartCursedTechniqueBlockMixin {

    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V", at = @At("HEAD"), cancellable = true)
    private static void jjcCombatOverhaul_blockStart(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!(entity instanceof Player)) return;

        if (NativeSkillFlowGuard.inNativeFlow()) return;

        double activeTechnique = readActiveTechnique(entity);
        if (activeTechnique > 50) return;
        // Example: id 5 with no charge is cancelled, 60 runs, 0 runs, -1 is cancelled, and the -2
        // returned for missing variables runs.
        if (activeTechnique <= 0 && activeTechnique != -1) return;

        ChargeState.ActiveCharge chargeState = ChargeState.get(entity.m_20148_());
        if (chargeState != null) {
            NativeSkillFlowGuard.ensureExit();
            return;
        }

        ci.cancel();
    }

    private static double readActiveTechnique(Entity entity) {
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);
        // -2 falls outside every cancelled range, so a player without variables is never blocked.
        if (vars == null) return -2;
        return vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
    }
}
