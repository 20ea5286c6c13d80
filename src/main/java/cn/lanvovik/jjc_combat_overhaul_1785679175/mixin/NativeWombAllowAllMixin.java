/*
 * Rewrites the boolean the death-painting procedure stores into local slot 8. It forces that value
 * true for players whose allow_womb_all config value is exactly 1 and whose body item is not the
 * Sukuna finger. A value that is already true, a non-player entity, any other config value or a
 * Sukuna-finger body item keeps the stored value.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillEffectConfig;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.DeathPaintingPlayerFinishesUsingItemProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Allow death painting use for all players when config {@code allow_womb_all} = 1,
 * unless the player's body item is a Sukuna finger.
 */
@Mixin(value = DeathPaintingPlayerFinishesUsingItemProcedure.class, remap = false)
public class NativeWombAllowAllMixin {

    /**
     * Opcode 54 is ISTORE, so every int or boolean store to slot 8 in execute passes through here;
     * require = 0 lets the mixin load without error if no such store exists.
     */
    @ModifyVariable(method = "execute", at = @At(value = "STORE", opcode = 54), index = 8, require = 0, remap = false)
    private static boolean jjcCombatOverhaul_allowWombForAll(boolean success, LevelAccessor world, double x, double y, double z, Entity entity) {
        if (success) return true;
        if (!(entity instanceof Player player)) return success;
        if (SkillEffectConfig.getConfigDouble(player, "allow_womb_all") != 1) return success;

        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);
        // Missing variables or a null body item do not block the override.
        if (vars != null && vars.BodyItem != null && vars.BodyItem.m_41720_() == JujutsucraftModItems.SUKUNA_FINGER.get()) {
            return success;
        }
        return true;
    }
}
