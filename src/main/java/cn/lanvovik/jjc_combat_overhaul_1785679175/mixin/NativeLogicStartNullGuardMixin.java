/*
 * Guards LogicStartProcedure.execute against players whose variables capability is missing, making
 * the method return false for them before its body runs. Null entities and non-player entities
 * pass straight through to the original code.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.LogicStartProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LogicStartProcedure.class, remap = false)
public class NativeLogicStartNullGuardMixin {

    @Inject(method = "execute(Lnet/minecraft/world/entity/Entity;)Z",
            at = @At("HEAD"), cancellable = true)
    private static void jjcCombatOverhaul_guardNullPVars(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (entity == null) return;
        // 玩家 capability 尚不可用时直接返回 false，
        // 避免原版后续代码对 null pvars 解引用。
        if (entity instanceof net.minecraft.world.entity.player.Player) {
            JujutsucraftModVariables.PlayerVariables pVars =
                    entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            // On a cancellable injection, setReturnValue also cancels the rest of the method, so
            // the original body is skipped for this player.
            if (pVars == null) cir.setReturnValue(false);
        }
    }

}
