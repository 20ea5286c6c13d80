/*
 * Lets a player pass the permission check in SukunaFingerFoodEatenProcedure.execute when their
 * allow_finger_all setting is exactly 1.0. Each boolean stored into local slot 20 of that method
 * passes through this hook. With require = 0, a target that no longer matches simply leaves the
 * hook unapplied.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillEffectConfig;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.SukunaFingerFoodEatenProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = SukunaFingerFoodEatenProcedure.class, remap = false)
public class NativeFingerAllowAllMixin {

    @ModifyVariable(method = "execute",
                    at = @At(value = "STORE", opcode = Opcodes.ISTORE),
                    index = 20,
                    require = 0,   // 未命中时不报错，退化为无效果
                    remap = false)
    private static boolean jjcCombatOverhaul_allowFingerForAll(boolean _allow, LevelAccessor world, double x, double y, double z, Entity entity) {
        // A value that is already true passes through unchanged, so the hook can only widen the
        // check, never narrow it.
        if (_allow) return true;
        if (!(entity instanceof Player player)) return _allow;
        // Any setting other than exactly 1.0, including a missing or fractional one, keeps the
        // original result.
        if (SkillEffectConfig.getConfigDouble(player, "allow_finger_all") != 1.0) return _allow;
        JujutsucraftModVariables.PlayerVariables vars =
                player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        // BodyItem 为 DEATH_PAINTING 时保持原值
        if (vars != null && vars.BodyItem != null && vars.BodyItem.m_41720_() == JujutsucraftModItems.DEATH_PAINTING.get()) {
            return _allow;
        }
        return true;
    }
}
