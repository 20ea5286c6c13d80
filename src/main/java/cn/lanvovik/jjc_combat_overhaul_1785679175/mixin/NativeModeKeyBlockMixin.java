/*
 * Cancels pressAction at its start in four key message classes whenever NativeSkillConfig reports
 * the player as blocked. The four include KeyChangeTechniqueMessage. No native-flow exemption is
 * checked here, unlike in the procedure-level block.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.NativeSkillConfig;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 服务端兜底：玩家被屏蔽时，取消原版 Key*Message 的按键处理。
 */
@Mixin(targets = {
        "net.mcreator.jujutsucraft.network.KeyStartTechniqueMessage",
        "net.mcreator.jujutsucraft.network.KeyResetTechniqueMessage",
        "net.mcreator.jujutsucraft.network.KeyUseMainSkillMessage",
        "net.mcreator.jujutsucraft.network.KeyChangeTechniqueMessage"
}, remap = false)
public abstract class NativeModeKeyBlockMixin {

    @Inject(method = "pressAction(Lnet/minecraft/world/entity/player/Player;II)V",
            at = @At("HEAD"), cancellable = true)
    private static void jjcCombatOverhaul_blockNativeRZ(Player entity, int type, int pressedms, CallbackInfo ci) {
        // A null player goes on to the original method unchanged instead of being checked against
        // the config.
        if (entity == null) return;
        if (NativeSkillConfig.isBlocked(entity)) {
            ci.cancel();
        }
    }
}
