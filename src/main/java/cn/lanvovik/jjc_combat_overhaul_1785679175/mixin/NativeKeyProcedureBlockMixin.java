/*
 * Cancels the three technique key-press procedures at their start for players that
 * NativeSkillConfig marks as blocked. NativeSkillFlowGuard is checked first, so calls made during
 * a native skill flow always run, whatever the config says. Non-player entities are never blocked.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.NativeSkillConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.NativeSkillFlowGuard;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 拦截原版 KeyStartTechnique / KeyResetTechnique / KeyUseMainSkill 对应的 Procedure：
 *   - 在原生技能流程内部调用时：放行
 *   - 否则玩家被 NativeSkillConfig 屏蔽时：取消执行
 */
@Mixin(targets = {
        "net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure",
        "net.mcreator.jujutsucraft.procedures.KeyResetTechniqueOnKeyPressedProcedure",
        "net.mcreator.jujutsucraft.procedures.KeyUseMainSkillOnKeyPressedProcedure"
}, remap = false)
public abstract class NativeKeyProcedureBlockMixin {

    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
            at = @At("HEAD"), cancellable = true)
    private static void jjcCombatOverhaul_blockPressed(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole procedure body. No value is needed because execute
        // returns void.
        if (jjcCombatOverhaul_shouldBlock(entity)) {
            ci.cancel();
        }
    }

    private static boolean jjcCombatOverhaul_shouldBlock(Entity entity) {
        // 原生技能流程内部调用时放行
        if (NativeSkillFlowGuard.inNativeFlow()) return false;

        // A null entity fails this instanceof test and is let through.
        if (entity instanceof Player player) {
            return NativeSkillConfig.isBlocked(player);
        }
        return false;
    }
}
