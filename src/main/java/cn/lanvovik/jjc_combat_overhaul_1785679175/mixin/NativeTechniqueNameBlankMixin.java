/*
 * Post-processes the technique name returned by the native name procedure. An exact,
 * case-sensitive match in a fixed English-to-Chinese table replaces the name. An unmatched name
 * containing CJK ideographs is kept. Any other unmatched name is swapped for the HUD display name
 * of the entity's active technique. The original stays when that fallback is missing, empty or
 * starts with 未选择, and null or empty returns are left alone.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.HudOverlay;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.OTechniqueNameProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Translate common English technique names to Chinese in native procedures.
 */
@Mixin(value = OTechniqueNameProcedure.class, remap = false)
public abstract class NativeTechniqueNameBlankMixin {

    @Inject(
            method = "execute(Lnet/minecraft/world/entity/Entity;)Ljava/lang/String;",
            at = @At("RETURN"),
            cancellable = true
    )
    private static void jjcCombatOverhaul_techniqueName(Entity entity, CallbackInfoReturnable<String> cir) {
        String original = cir.getReturnValue();
        if (original == null || original.isEmpty()) return;
        String translated = translateCommonSkill(original);
        // Example: Shrine becomes its table entry, an already Chinese name returns here, and an
        // unmatched English name goes on to the fallback.
        if (translated.equals(original) && containsCJK(original)) return;
        if (translated.equals(original)) {
            translated = fallbackTechniqueName(entity);
        }
        // The fallback may be null, so this guard keeps the native name in that case; a value
        // equal to the original is never written back.
        if (translated != null && !translated.isEmpty() && !translated.equals(original)) {
            cir.setReturnValue(translated);
        }
    }

    private static String fallbackTechniqueName(Entity entity) {
        if (entity == null) return null;
        // Any exception while reading variables or the HUD name yields null, which leaves the
        // native name in place.
        try {
            JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(null);
            if (vars == null) return null;
            double technique = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
            String name = HudOverlay.techniqueDisplayName(technique);
            if (name == null || name.isEmpty() || name.startsWith("未选择")) return null;
            return name;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static boolean containsCJK(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Covers the CJK Unified Ideographs block and Extension A only; kana, Hangul and CJK
            // punctuation do not count.
            if ((c >= 0x4E00 && c <= 0x9FFF) || (c >= 0x3400 && c <= 0x4DBF)) return true;
        }
        return false;
    }

    private static String translateCommonSkill(String name) {
        // The default returns the input itself, which the caller detects with equals as a miss.
        return switch (name) {
            case "Limitless" -> "无下限";
            case "Shrine" -> "御厨子";
            case "Ten Shadows" -> "十种影法术";
            case "Boogie Woogie" -> "不羡量游戏";
            case "Blood Manipulation" -> "赤血操术";
            case "Straw Doll" -> "芒草人偶";
            case "Cursed Speech" -> "咒言";
            case "Tool Manipulation" -> "咒具操术";
            case "Construction" -> "构筑术式";
            case "Puppet" -> "人偶操术";
            case "Sky" -> "天上术式";
            case "Shikigami" -> "式神";
            case "Reverse" -> "反转术式";
            case "Domain" -> "领域展开";
            case "Simple Domain" -> "简易领域";
            case "Falling Blossom Emotion" -> "落花之情";
            case "Domain Amplification" -> "领域展延";
            case "Maximum" -> "极之番";
            case "Extension" -> "用途展开";
            case "Black Flash" -> "黑闪";
            case "RCT" -> "反转";
            default -> name;
        };
    }
}
