/*
 * Filters the key mappings that JujutsucraftModKeyMappings.registerKeyMappings hands to Forge.
 * Each register call in that method is redirected. Three specific mappings are unbound instead of
 * registered, and every other mapping is registered as usual.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import net.mcreator.jujutsucraft.init.JujutsucraftModKeyMappings;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyModifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * 阻止 RegisterKeyMappingsEvent 期间被屏蔽的原版 KeyMapping 注册到 Forge。
 * 被屏蔽的按键改绑为未知键。
 */
@Mixin(value = JujutsucraftModKeyMappings.class, remap = false)
public abstract class NativeKeyMappingUnregisterMixin {

    @Redirect(method = "registerKeyMappings(Lnet/minecraftforge/client/event/RegisterKeyMappingsEvent;)V",
              at = @At(value = "INVOKE", target = "Lnet/minecraftforge/client/event/RegisterKeyMappingsEvent;register(Lnet/minecraft/client/KeyMapping;)V"))
    private static void jjcCombatOverhaul_skipBlockedKeys(RegisterKeyMappingsEvent event, KeyMapping key) {
        if (isBlockedNativeKey(key)) {
            // Clears the modifier together with the key code. Returning before event.register
            // means Forge never receives this mapping.
            key.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.f_84822_);
            return;
        }
        event.register(key);
    }

    private static boolean isBlockedNativeKey(KeyMapping key) {
        // Compared by reference, so only the exact instances held in these static fields count as
        // blocked.
        return key == JujutsucraftModKeyMappings.KEY_START_TECHNIQUE
                || key == JujutsucraftModKeyMappings.KEY_RESET_TECHNIQUE
                || key == JujutsucraftModKeyMappings.KEY_USE_MAIN_SKILL;
    }
}
