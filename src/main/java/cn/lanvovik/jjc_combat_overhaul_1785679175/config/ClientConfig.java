/*
 * Holds per-client HUD preferences in one Forge config spec built once in the static initializer.
 * Opacity, panel position, scale, font scale and the wheel toggle go in a "hud" section, while the
 * hidden-element mask and the two global-page flags go in a "persist" section. Callers read values
 * through the static getters and change them only through the setters. Each setter stores the
 * value and then calls save(), so the change reaches the config file at once. spec() hands the
 * built spec to whoever registers it.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.config;

import net.minecraft.util.Mth;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 客户端本地配置——保存 HUD 各块的透明度等纯本地偏好。
 * 通过 setter 修改后即时 save()。
 */
public class ClientConfig {

    /**
     * Assigned last in the static block, after every value is defined, because only keys defined
     * before build() belong to the spec.
     */
    private static final ForgeConfigSpec SPEC;
    private static final ForgeConfigSpec.ConfigValue<Double> LEFT_HUD_ALPHA;
    private static final ForgeConfigSpec.ConfigValue<Double> HOTBAR_ALPHA;
    private static final ForgeConfigSpec.ConfigValue<Double> HINTS_ALPHA;
    /** 左上角状态栏是否位于右上角(true=右上角,false=左上角,默认 false)。 */
    private static final ForgeConfigSpec.ConfigValue<Boolean> LEFT_HUD_RIGHT_POSITION;
    /**
     * 本地 HUD 大小倍率(0.5~2.0,默认 1.3):只影响本机外观,与窗口缩放叠加生效。
     */
    private static final ForgeConfigSpec.ConfigValue<Double> HUD_SCALE;
    /** 各 HUD 元素的全局显隐位掩码(bit0=左上角状态/血条,bit1=底部技能栏,bit2=右下角提示)。
     *  持久化:退出重进仍保留。 */
    private static final ForgeConfigSpec.ConfigValue<Integer> HIDDEN_UI_MASK;
    /** CD 页「全局生效」标识(默认 false),持久化。 */
    private static final ForgeConfigSpec.ConfigValue<Boolean> CD_IS_GLOBAL;
    /** 效果页「全局生效」标识(默认 false),持久化。 */
    private static final ForgeConfigSpec.ConfigValue<Boolean> EFFECT_IS_GLOBAL;
    /** 技能 HUD 全局字体缩放(0.5~2.0,默认1.5)。只影响战斗 HUD 各块的文字字号。 */
    private static final ForgeConfigSpec.ConfigValue<Double> HUD_FONT_SCALE;
    /** 技能轮盘开关(测试功能,默认 false 关闭)。开启后隐藏原技能栏,
     *  按轮盘键(默认 ~)唤出半透明淡蓝色技能轮盘。仅客户端效果。 */
    private static final ForgeConfigSpec.ConfigValue<Boolean> WHEEL_ENABLED;

    static {
        // The push/pop pairs choose the section each key is written under, so leftHudAlpha lands
        // at hud.leftHudAlpha in the file. Every push needs its matching pop before build() is
        // called.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.push("hud");
        // defineInRange has Forge correct an out-of-range value on load back to the default 1.0,
        // so a hand-edited file cannot push an alpha outside 0.0..1.0.
        LEFT_HUD_ALPHA = b.comment(
                "左上角状态栏 HUD 透明度(0.0 ~ 1.0,含边框),0.0 完全隐藏(含血条/咒力条)。默认 1。",
                "Top-left status HUD opacity (0.0 ~ 1.0, borders included). 0.0 fully hides it. Default 1."
        ).defineInRange("leftHudAlpha", 1.0, 0.0, 1.0, Double.class);
        HOTBAR_ALPHA = b.comment(
                "底部战斗技能栏透明度(0.0 ~ 1.0),默认 1。",
                "Bottom combat skill bar opacity (0.0 ~ 1.0). Default 1."
        ).defineInRange("hotbarAlpha", 1.0, 0.0, 1.0, Double.class);
        HINTS_ALPHA = b.comment(
                "右下角功能提示栏透明度(0.0 ~ 1.0),默认 1。",
                "Bottom-right hints panel opacity (0.0 ~ 1.0). Default 1."
        ).defineInRange("hintsAlpha", 1.0, 0.0, 1.0, Double.class);
        LEFT_HUD_RIGHT_POSITION = b.comment(
                "左上角状态栏位置(修复8):false=左上角,true=移到右上角(保持比例不变)。默认 false。",
                "Top-left status panel position: false = top-left, true = move to top-right (proportions kept). Default false."
        ).define("leftHudRightPosition", false);

        HUD_SCALE = b.comment(
                "HUD 大小倍率(0.5 ~ 2.0,客户端本地,与窗口缩放叠加)。默认 1.3。",
                "HUD size multiplier (0.5 ~ 2.0, local client, stacks with window scaling). Default 1.3."
        ).defineInRange("hudScale", 1.3, 0.5, 2.0, Double.class);
        HUD_FONT_SCALE = b.comment(
                "HUD 字体大小倍率(0.5 ~ 2.0,客户端本地,只调整战斗 HUD 文字)。默认 1.5。",
                "HUD font size multiplier (0.5 ~ 2.0, local client, only affects combat HUD text). Default 1.5."
        ).defineInRange("hudFontScale", 1.5, 0.5, 2.0, Double.class);
        WHEEL_ENABLED = b.comment(
                "技能轮盘开关(测试功能,默认关闭)。开启后隐藏原本技能栏,按 ~ 打开半透明淡蓝色技能轮盘。",
                "Skill wheel toggle (beta, default off). Hides native skill bar when on, press ~ to open translucent blue wheel."
        ).define("wheelEnabled", false);
        b.pop();

        b.push("persist");
        // Defined with plain define, so unlike the alpha and scale keys no range is enforced when
        // the file is loaded. Only setHiddenUiMask trims the value to the three known bits.
        HIDDEN_UI_MASK = b.comment(
                "界面元素显隐掩码(位0=左上角/位1=技能栏/位2=提示栏),持久化,退出重进保留。",
                "HUD element visibility mask, persisted across relog."
        ).define("hiddenUiMask", 0);
        CD_IS_GLOBAL = b.comment(
                "技能CD/咒力页的「全局生效」标识,持久化。",
                "Cooldown page global-flag, persisted."
        ).define("cdIsGlobal", false);
        EFFECT_IS_GLOBAL = b.comment(
                "技能效果/角色调整页的「全局生效」标识,持久化。",
                "Effect page global-flag, persisted."
        ).define("effectIsGlobal", false);
        b.pop();
        SPEC = b.build();
    }

    private ClientConfig() {}

    public static ForgeConfigSpec spec() { return SPEC; }

    public static double leftHudAlpha() { return LEFT_HUD_ALPHA.get(); }

    public static void setLeftHudAlpha(double alpha) {
        // The argument goes through Mth.m_14008_ with the same 0.0 and 1.0 bounds as the spec's
        // range before it is stored. The save() right after persists it, so callers need no
        // separate save step.
        LEFT_HUD_ALPHA.set(Mth.m_14008_(alpha, 0.0, 1.0));
        LEFT_HUD_ALPHA.save();
    }

    public static double hotbarAlpha() { return HOTBAR_ALPHA.get(); }

    public static void setHotbarAlpha(double alpha) {
        HOTBAR_ALPHA.set(Mth.m_14008_(alpha, 0.0, 1.0));
        HOTBAR_ALPHA.save();
    }

    public static double hintsAlpha() { return HINTS_ALPHA.get(); }

    public static void setHintsAlpha(double alpha) {
        HINTS_ALPHA.set(Mth.m_14008_(alpha, 0.0, 1.0));
        HINTS_ALPHA.save();
    }

    /** 左上角状态栏是否在右上角(true=右上角,false=左上角)。 */
    public static boolean leftHudRightPosition() { return LEFT_HUD_RIGHT_POSITION.get(); }

    public static void setLeftHudRightPosition(boolean right) {
        // A boolean needs no bounds, so the value is stored as given and saved at once.
        LEFT_HUD_RIGHT_POSITION.set(right);
        LEFT_HUD_RIGHT_POSITION.save();
    }

    public static double hudScale() { return HUD_SCALE.get(); }

    public static void setHudScale(double scale) {
        // The bounds of 0.5 and 2.0 passed to Mth.m_14008_ match the defineInRange limits of
        // hudScale.
        HUD_SCALE.set(Mth.m_14008_(scale, 0.5, 2.0));
        HUD_SCALE.save();
    }

    /** HUD 字号倍率(0.5~2.0):战斗 HUD 文字统一乘此倍率。 */
    public static double hudFontScale() { return HUD_FONT_SCALE.get(); }
    /**
     * Same set-then-save pattern as setHudScale, with hudFontScale's 0.5..2.0 bounds, written on
     * one line.
     */
    public static void setHudFontScale(double scale) { HUD_FONT_SCALE.set(Mth.m_14008_(scale, 0.5, 2.0)); HUD_FONT_SCALE.save(); }

    /** 各 HUD 元素的隐藏掩码(bit0=左上角状态/bit1=技能栏/bit2=提示栏),持久化,退出重进保留。 */
    public static int hiddenUiMask() { return HIDDEN_UI_MASK.get(); }

    public static void setHiddenUiMask(int mask) {
        // The & 0b111 keeps only bits 0 to 2. For example, a mask of 13 (0b1101) is stored as 5
        // (0b101): bit 3 is dropped, while the top-left and hints bits stay set.
        HIDDEN_UI_MASK.set(mask & 0b111);
        HIDDEN_UI_MASK.save();
    }

    /** CD 页「全局生效」标识的持久化读写。 */
    public static boolean cdIsGlobal() { return CD_IS_GLOBAL.get(); }

    public static void setCdIsGlobal(boolean global) {
        CD_IS_GLOBAL.set(global);
        CD_IS_GLOBAL.save();
    }

    /** 效果页「全局生效」标识的持久化读写。 */
    public static boolean effectIsGlobal() { return EFFECT_IS_GLOBAL.get(); }

    public static void setEffectIsGlobal(boolean global) {
        EFFECT_IS_GLOBAL.set(global);
        EFFECT_IS_GLOBAL.save();
    }

    /**
     * 技能轮盘是否开启(客户端本地)。
     */
    public static boolean wheelEnabled() { return WHEEL_ENABLED.get(); }

    public static void setWheelEnabled(boolean enabled) {
        WHEEL_ENABLED.set(enabled);
        WHEEL_ENABLED.save();
    }
}
