/*
 * Draws the combat-mode HUD: a left status panel, a nine-slot skill bar, a key-hint panel and
 * centred status messages above the bar. render is the single entry point; it exits early unless a
 * player exists, combat mode is on and the player check on it passes, then reads the player's
 * capability variables once per GUI tick and passes them to each section. Every size goes through
 * a scale built from the server UI scale, the client HUD scale and the window height. Text is
 * sized separately through hudTextScale. Key labels and the capability lookup are held in static
 * caches, so all drawing must stay on the render thread.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.client;

import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ClientConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ServerConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.ShiftVariantCatalog;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillCostCalculator;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncBindingsPacket;

import com.mojang.blaze3d.platform.InputConstants;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModKeyMappings;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class HudOverlay {
    /**
     * Unscaled slot edge in pixels; with SLOT_SIZE_MULTIPLIER and the HUD scale it gives the
     * on-screen slot size.
     */
    private static final int BASE_SLOT_SIZE = 20;
    public static final float SLOT_SIZE_MULTIPLIER = 1.35f;
    private static final ResourceLocation EMBLEM =
            new ResourceLocation("jjc_combat_overhaul_1785679175", "textures/hud/status_emblem.png");

    /**
     * Colours are packed ARGB; withAlpha replaces their top byte at draw time, so the alpha
     * written here only matters where a colour is used without withAlpha.
     */
    private static final int COLOR_BAR_BG = 0xC0141C28;
    private static final int COLOR_BORDER_CD = 0xFF5A6472;
    private static final int COLOR_BORDER_ENERGY = 0xFFFF6A5A;
    private static final int COLOR_NUMBER = 0xFFFFD54A;
    private static final int COLOR_GOLD = 0xFFFFC84D;
    private static final int COLOR_READY = 0xFFFFFFFF;
    private static final int COLOR_COST = 0xFF52E0FF;
    private static final int COLOR_CE_FROM = 0xFFD244FF;
    private static final int COLOR_CE_TO = 0xFF6A2BFF;
    private static final int COLOR_HP_FROM = 0xFFFF4D4D;
    private static final int COLOR_HP_TO = 0xFF8A1010;

    private HudOverlay() {
    }

    /**
     * Multiplies the server UI scale, the client HUD scale and the window factor, with no clamp,
     * unlike screenScale.
     */
    public static float effectiveScale(float uiScale) {
        return uiScale * (float) ClientConfig.hudScale() * windowFactor();
    }

    /**
     * Scales with window height against a 540-pixel reference, clamped to 0.5–2.0: a 1080-high
     * window gives 2.0, a 270-high one 0.5, a 3000-high one still 2.0.
     */
    public static float windowFactor() {
        Minecraft mc = Minecraft.m_91087_();
        return Mth.m_14036_(mc.m_91268_().m_85446_() / 540.0f, 0.5f, 2.0f);
    }

    /**
     * Same product as effectiveScale, but falls back to a UI scale of 1.0 if reading the synced
     * config throws, and clamps the result to 0.6–1.5. For example 1.0 × 1.0 × 2.0 gives 1.5.
     */
    public static float screenScale() {
        double ui = 1.0;
        try {
            ui = ClientCombatData.getConfig().uiScale();
        } catch (Exception e) {
        }
        float s = (float) ui * (float) ClientConfig.hudScale() * windowFactor();
        return Mth.m_14036_(s, 0.6f, 1.5f);
    }

    /**
     * Font size ignores the UI scale and uses only the window factor and the client font scale, so
     * text and boxes can grow at different rates.
     */
    private static float hudTextScale(float baseScale) {
        return baseScale * windowFactor() * (float) ClientConfig.hudFontScale();
    }

    // Player capability is looked up at most once per GUI tick.
    private static int varsCacheTick = -1;
    private static PlayerVariables varsCache = null;
    /**
     * Returns the cached variables while the tick is unchanged. A new tick triggers a fresh
     * capability lookup, which may yield null; render then skips the whole HUD for that frame.
     */
    private static PlayerVariables varsForTick(Player player, int tick) {
        if (tick != varsCacheTick) {
            varsCacheTick = tick;
            varsCache = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        }
        return varsCache;
    }

    public static void render(GuiGraphics g, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (!ClientCombatData.isCombatMode()) return;
        if (mc.f_91074_.m_5833_()) return;

        Player player = mc.f_91074_;
        // The GUI tick counter drives both the capability cache and the pulse animation below.
        int tick = mc.f_91065_.m_93079_();
        PlayerVariables vars = varsForTick(player, tick);
        if (vars == null) return;

        ServerConfig.ServerConfigSnapshot config = ClientCombatData.getConfig();
        float scale = effectiveScale((float) config.uiScale());
        // Config alphas are fractions; 0.5 becomes round(127.5) = 128.
        int leftAlpha = (int) Math.round(ClientConfig.leftHudAlpha() * 255.0D);
        int hotbarAlpha = (int) Math.round(ClientConfig.hotbarAlpha() * 255.0D);
        int hintsAlpha = (int) Math.round(ClientConfig.hintsAlpha() * 255.0D);
        // Bits: 1 = left status panel, 2 = skill hotbar, 4 = key hints.
        int hidden = ClientCombatData.getHiddenUiMask();

        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();
        // Oscillates between 0 and 1 with a period of about 45 ticks (2π / 0.14); it animates
        // border and outline brightness.
        float pulse = (float) (Math.sin(tick * 0.14f) * 0.5 + 0.5);

        // The second-technique flag picks which of the two technique values the panel, the hotbar
        // bindings and the display name use.
        double activeTechnique = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
        String techniqueName = techniqueDisplayName(activeTechnique);

        // Status messages ignore the hidden-UI mask and so stay visible when the hotbar is hidden.
        renderHotbarStatusMessages(g, mc.f_91062_, screenWidth, screenHeight, scale, player);

        if ((hidden & 1) == 0 && !mc.f_91066_.f_92063_) {
            // When the panel sits on the right, its right edge is inset by a scaled 8 pixels. The
            // left-side x stays a fixed 8 pixels at any scale.
            int panelW = applyScale(128, scale);
            int lx = ClientConfig.leftHudRightPosition()
                    ? screenWidth - panelW - applyScale(8, scale)
                    : 8;
            renderLeftStatus(g, mc.f_91062_, lx, 8, vars, player, techniqueName, pulse, scale, leftAlpha, activeTechnique);
        }
        // The bottom hotbar is skipped while the wheel option is on, even when mask bit 2 is
        // clear.
        if ((hidden & 2) == 0 && !ClientConfig.wheelEnabled()) renderBottomHotbar(g, mc.f_91062_, screenWidth, screenHeight, vars, player, pulse, scale, hotbarAlpha);
        if ((hidden & 4) == 0) renderRightBottomHints(g, mc.f_91062_, screenWidth, screenHeight, scale, hintsAlpha, pulse);
    }

    /**
     * Rounds and never returns less than 1, so small offsets survive tiny scales: 2 × 0.4 = 0.8
     * still gives 1.
     */
    private static int applyScale(int v, float scale) {
        return Math.max(1, Math.round(v * scale));
    }

    /**
     * Lays out, top to bottom, the technique name, the energy bar, the health bar and up to six
     * text lines spaced lineStep apart. The background gradient is drawn first, then a pulsing
     * accent outline and a faint outer outline one pixel further out.
     */
    private static void renderLeftStatus(GuiGraphics g, Font font, int x, int y, PlayerVariables vars, Player player, String techniqueName, float pulse, float scale, int alpha, double activeTechnique) {
        int panelW = applyScale(128, scale);
        int panelH = applyScale(112, scale);
        int pad = applyScale(2, scale);
        int barW = panelW - applyScale(10, scale);

        // Technique value 1, compared with a tolerance because it is a double, switches the accent
        // and name colours to orange.
        boolean sukunaForm = Math.abs(activeTechnique - 1.0) < 0.0001;
        int accentBase = sukunaForm ? 0xFFFF6A3A : COLOR_GOLD;

        g.m_280024_(x - pad, y - pad, x + panelW + pad, y + panelH + pad,
                withAlpha(0xFF0C1220, (int) (alpha * 0.88)), withAlpha(0xFF080A18, (int) (alpha * 0.65)));
        g.m_280637_(x - pad, y - pad, panelW + pad * 2, panelH + pad * 2,
                withAlpha(accentBase, (int) (alpha * (0.25 + pulse * 0.20))));
        g.m_280637_(x - pad - 1, y - pad - 1, panelW + pad * 2 + 2, panelH + pad * 2 + 2,
                withAlpha(0xFF3A1A5A, (int) (alpha * 0.35)));

        float textScale = hudTextScale(1.1f);
        int nameColor = sukunaForm ? 0xFFFF7A4A : COLOR_NUMBER;
        if (!techniqueName.isEmpty()) {
            drawScaledText(g, font, techniqueName, x + applyScale(3, scale), y + applyScale(1, scale), nameColor, textScale, true);
        }

        int barStartY = y + applyScale(13, scale);
        int barHeight = applyScale(7, scale);
        int barGap = applyScale(6, scale);

        // The maximum is floored at 1 so a zero maximum cannot divide by zero; the ratio is
        // clamped to 0–1 so overflow never overdraws the bar.
        double ceMax = Math.max(1, vars.PlayerCursePowerMAX);
        double ce = Mth.m_14008_(vars.PlayerCursePower / ceMax, 0.0, 1.0);
        renderBar(g, font, x + applyScale(3, scale), barStartY, barW, barHeight, ce, COLOR_CE_FROM, COLOR_CE_TO,
                String.format("CE %d/%d", (int) vars.PlayerCursePower, (int) ceMax), scale, alpha);

        double hpMax = Math.max(1, player.m_21233_());
        double hp = Mth.m_14008_(player.m_21223_() / hpMax, 0.0, 1.0);
        // The current health is rounded up in the label, so 0.5 health shows as 1 rather than 0.
        renderBar(g, font, x + applyScale(3, scale), barStartY + barHeight + barGap, barW, barHeight, hp, COLOR_HP_FROM, COLOR_HP_TO,
                String.format("HP %d/%d", (int) Math.ceil(player.m_21223_()), (int) hpMax), scale, alpha);

        int difficulty = ClientCombatData.getUpgradeDifficulty();
        int fingerCount = getFingerCount(vars);
        // Text starts below both bars: two bar-plus-gap steps and a scaled 2-pixel margin after
        // barStartY.
        int textY = barStartY + (barHeight + barGap) * 2 + applyScale(2, scale);
        int lineStep = applyScale(11, scale);

        int armor = player.m_21230_();
        int hunger = player.m_36324_().m_38702_();
        drawScaledText(g, font, "护甲: " + armor + "  饥饿: " + hunger, x + applyScale(3, scale), textY, 0xFFB0C8FF, textScale, true);

        String gradeName;
        // Finger-based grading applies only when fingers were eaten and the technique is one of
        // the two finger-grade values; otherwise the grade comes from PlayerLevel.
        if (fingerCount > 0 && isFingerGradeCharacter(activeTechnique)) {
            gradeName = fingerGradeName(fingerCount);
        } else {
            gradeName = gradeChineseName(vars.PlayerLevel);
        }
        drawScaledText(g, font, "术式等级: " + gradeName, x + applyScale(3, scale), textY + lineStep, COLOR_NUMBER, textScale, true);

        double fame = Math.max(0, vars.PlayerFame);
        drawScaledText(g, font, "声望: " + Math.round(fame), x + applyScale(3, scale), textY + lineStep * 2, 0xFFB0FFB0, textScale, true);

        MobEffectInstance strength = player.m_21124_(MobEffects.f_19600_);
        // The effect amplifier is zero-based, so amplifier 0 shows as level 1; no effect shows 0.
        int strengthLevel = strength == null ? 0 : Math.max(0, Math.min(255, strength.m_19564_() + 1));
        drawScaledText(g, font, "力量等级: " + strengthLevel, x + applyScale(3, scale), textY + lineStep * 3, 0xFFFF9A9A, textScale, true);

        if (fingerCount > 0 && isFingerGradeCharacter(activeTechnique)) {
            // Counts toward six fingers: 4 eaten shows 2 more needed. Six or more falls through to
            // the top-grade line, matching fingerGradeName's boundary of more than 5.
            if (fingerCount <= 5) {
                drawScaledText(g, font, "升至特级还需 " + (6 - fingerCount) + " 根手指", x + applyScale(3, scale), textY + lineStep * 4, 0xFF90D0FF, textScale, true);
            } else {
                drawScaledText(g, font, "已达最高等级(特级)", x + applyScale(3, scale), textY + lineStep * 4, 0xFF90D0FF, textScale, true);
            }
        } else {
            // A negative result from nextFameThreshold means no higher grade exists.
            long nextThreshold = nextFameThreshold(vars.PlayerLevel, fame, difficulty);
            if (nextThreshold < 0L) {
                drawScaledText(g, font, "已达最高等级", x + applyScale(3, scale), textY + lineStep * 4, 0xFF90D0FF, textScale, true);
            } else {
                drawScaledText(g, font, "下一级所需声望: " + nextThreshold, x + applyScale(3, scale), textY + lineStep * 4, 0xFF90D0FF, textScale, true);
            }
        }

        // Drawn on a sixth line only when fingers are present; the panel height of 112 is fixed
        // regardless.
        if (fingerCount > 0) {
            drawScaledText(g, font, "已食手指: " + fingerCount, x + applyScale(3, scale), textY + lineStep * 5, 0xFFFFB84D, textScale, true);
        }
    }

    /**
     * Rounds the technique to an index. 68 has its own label. Exactly -1 uses entry 0. Any other
     * value at or below 0 reads as unselected. Indices 1–50 come from the table, which holds 51
     * entries. Anything else shows a generic label with the truncated value, e.g. 73.2 gives "术式
     * 73".
     */
    public static String techniqueDisplayName(double technique) {
        int idx = (int) Math.round(technique);
        if (idx == 68) return "虎杖悠仁(68年后)";
        String[] names = new String[] {
                "咒言", "御厨子", "无下限", "咒言",
                "漏壶", "乙骨忧太", "伏黑惠", "鹿紫云一",
                "\u5768\u826e", "九十九由基", "胀相", "冥冥",
                "石流龙", "七海建人", "花御", "真人",
                "魔虚罗", "高羽史彦", "夏油杰", "禅院直哉",
                "東堂葵", "虎杖悠仁", "禅院甚一", "黒沐死", "裏梅",
                "岩石术式", "禅院扇", "日车宽见", "天使", "秤金次",
                "祈祷之歌", "日下部笃也", "禅院长十郎", "\u591c\u8682\u6b63\u9053", "钉峡野蔷薇",
                "月之碎片", "西宫桃", "杜鲁夫", "乌鹭亨子", "万",
                "猪野", "香织", "未知术式", "鲁磁", "雷吉", "黄栌", "兰太", "水晶", "未知术式",
                "未知术式", "未知术式"
        };
        if (technique == -1) return names[0];
        if (technique <= 0) return "未选择";
        if (idx >= 1 && idx <= 50) return names[idx];
        return "术式 " + (int) technique;
    }

    /**
     * Counts fingers only when the stored body item is the finger item; the stack count is capped
     * at 20.
     */
    private static int getFingerCount(PlayerVariables vars) {
        if (vars == null
                || vars.BodyItem == null
                || vars.BodyItem.m_41619_()) {
            return 0;
        }
        if (vars.BodyItem.m_41720_() != JujutsucraftModItems.SUKUNA_FINGER.get()) return 0;
        return Math.min(20, vars.BodyItem.m_41613_());
    }

    private static boolean isFingerGradeCharacter(double technique) {
        // Exact double comparison, unlike the tolerance check in renderLeftStatus.
        return technique == 1.0 || technique == 6.0;
    }

    private static String fingerGradeName(int fingers) {
        return fingers > 5 ? "特级咒术师" : "一级咒术师";
    }

    /**
     * Thresholds are checked from the highest down, so the first match wins: level 12 gives the
     * grade for 11 and up.
     */
    private static String gradeChineseName(double playerLevel) {
        if (playerLevel >= 20) return "特级咒术师";
        if (playerLevel >= 13) return "一级咒术师";
        if (playerLevel >= 11) return "准一级咒术师";
        if (playerLevel >= 9) return "二级咒术师";
        if (playerLevel >= 7) return "准二级咒术师";
        if (playerLevel >= 4) return "三级咒术师";
        if (playerLevel >= 2) return "四级咒术师";
        return "未定级";
    }

    /**
     * Parallel arrays: reaching GRADE_LEVELS[i] is paired with the base fame amount
     * GRADE_THRESHOLDS[i].
     */
    private static final double[] GRADE_LEVELS = new double[]{2, 4, 7, 9, 11, 13, 20};
    private static final double[] GRADE_THRESHOLDS = new double[]{50, 200, 500, 1000, 1750, 2750, 4000};

    /**
     * Returns how much fame is still missing for the next grade, not the threshold itself.
     * Example: level 8, fame 300, difficulty 2. The highest reached level is 7 (index 2), so the
     * next index is 3 and the target is 1000 × 2 = 2000, leaving 1700. Difficulty below 1 counts
     * as 1. A player already past the target still sees 1, never 0 or a negative number.
     */
    private static long nextFameThreshold(double playerLevel, double fame, int difficulty) {
        if (playerLevel >= 20) return -1L;

        int currentIdx = -1;
        // Scans every entry, not stopping early, so currentIdx ends at the highest level reached;
        // below level 2 it stays -1 and the next target becomes the first threshold.
        for (int i = 0; i < GRADE_LEVELS.length; i++) {
            if (playerLevel >= GRADE_LEVELS[i]) currentIdx = i;
        }

        int nextIdx = currentIdx + 1;
        if (nextIdx >= GRADE_THRESHOLDS.length) return -1L;

        long threshold = Math.max(1, Math.round(GRADE_THRESHOLDS[nextIdx] * Math.max(1, difficulty)));
        long remaining = threshold - Math.round(fame);
        return Math.max(1, remaining);
    }

    /**
     * Draws a one-pixel frame, a dark track, a gradient fill and an outline on top of the fill,
     * then the label in smaller unshadowed text. Progress 0.5 on a 118-wide bar fills 59 pixels; a
     * zero-width fill is skipped.
     */
    private static void renderBar(GuiGraphics g, Font font, int x, int y, int width, int height,
                                  double progress, int colorFrom, int colorTo, String label, float scale, int alpha) {
        g.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, withAlpha(0x66404652, alpha));
        g.m_280509_(x, y, x + width, y + height, withAlpha(COLOR_BAR_BG, alpha));
        int fillW = (int) Math.round(width * progress);
        if (fillW > 0) {
            g.m_280024_(x, y, x + fillW, y + height, withAlpha(colorFrom, alpha), withAlpha(colorTo, alpha));
        }
        g.m_280637_(x, y, width, height, withAlpha(0xFF3A4150, alpha));
        drawScaledText(g, font, label, x + applyScale(4, scale), y + 1, COLOR_READY, hudTextScale(0.75f), false);
    }

    private static void renderBottomHotbar(GuiGraphics g, Font font, int screenWidth, int screenHeight,
                                           PlayerVariables vars, Player player, float pulse, float scale, int alpha) {
        int page = ClientCombatData.getCurrentPage();
        // Truncates rather than rounds: at scale 1.0 the slot edge is 20 × 1.35 = 27.
        // renderHotbarStatusMessages repeats this formula so its messages sit just above the bar.
        int slotSize = (int) (BASE_SLOT_SIZE * SLOT_SIZE_MULTIPLIER * scale);
        int gap = applyScale(3, scale);
        int count = 9;
        // Nine 27-pixel slots with 3-pixel gaps span 9×27 + 8×3 = 267 pixels, centred by barX.
        int totalW = count * slotSize + (count - 1) * gap;
        int barX = (screenWidth - totalW) / 2;
        int barY = screenHeight - slotSize - applyScale(6, scale);

        boolean burnout = player.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get());
        // Defaults to 1 and is floored at 1 so the cooldown ratio in renderSkillSlot never divides
        // by zero during burnout.
        int burnoutTicks = 1;
        if (burnout) {
            MobEffectInstance burnoutInstance = player.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get());
            if (burnoutInstance != null) burnoutTicks = Math.max(1, burnoutInstance.m_19557_());
        }

        g.m_280024_(barX - applyScale(6, scale), barY - applyScale(6, scale),
                barX + totalW + applyScale(6, scale), barY + slotSize + applyScale(8, scale),
                withAlpha(0xFF141C28, (int) (alpha * 0.88)), withAlpha(0xFF0C1220, (int) (alpha * 0.50)));
        g.m_280637_(barX - applyScale(6, scale), barY - applyScale(6, scale),
                totalW + applyScale(12, scale), slotSize + applyScale(14, scale),
                withAlpha(0xFFFFC84D, (int) (alpha * (0.30 + pulse * 0.40))));

        // A thin pulsing strip above the panel, drawn separately from the outline.
        g.m_280509_(barX - applyScale(6, scale), barY - applyScale(8, scale),
                barX + totalW + applyScale(6, scale), barY - applyScale(5, scale),
                withAlpha(0xFFFFC84D, (int) (alpha * (0.40 + pulse * 0.40))));

        for (int i = 0; i < count; i++) {
            int sx = barX + i * (slotSize + gap);
            renderSkillSlot(g, font, sx, barY, page, i, vars, player, pulse, scale, alpha, slotSize, burnout, burnoutTicks);
        }
    }

    /**
     * Stacks up to three centred lines upward from just above the hotbar: the burnout state at
     * msgY, a buff notice 12 scaled pixels higher, and the teleport cooldown or ready notice 26
     * scaled pixels higher. The burnout line takes priority over the burnout-ended line.
     */
    private static void renderHotbarStatusMessages(GuiGraphics g, Font font,
                                                   int screenWidth, int screenHeight, float scale,
                                                   Player player) {
        if (player == null) return;
        int slotSize = (int) (BASE_SLOT_SIZE * SLOT_SIZE_MULTIPLIER * scale);
        int barY = screenHeight - slotSize - applyScale(6, scale);
        int msgY = barY - applyScale(14, scale);
        float textScale = hudTextScale(1.0f);
        boolean burnout = player.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get());
        if (burnout) {
            drawScaledCenteredText(g, font, "你已陷入术式熔断状态！", screenWidth / 2, msgY, 0xFFFF5A5A, textScale);
        } else if (ClientForgeEvents.isBurnoutJustEnded()) {
            drawScaledCenteredText(g, font, "术式熔断已结束！", screenWidth / 2, msgY, 0xFF90FF90, textScale);
        }

        String notice = ClientForgeEvents.getBuffNotice();
        if (notice != null && ClientForgeEvents.getBuffNoticeTicks() > 0) {
            drawScaledCenteredText(g, font, notice, screenWidth / 2, msgY - Math.round(12 * textScale), ClientForgeEvents.getBuffNoticeColor(), textScale);
        }

        int teleportCd = ClientCombatData.getTeleportCooldownTicks();
        if (teleportCd > 0) {
            // Cooldown ticks are shown in seconds at 20 ticks per second: 35 ticks reads "1.7s".
            drawScaledCenteredText(g, font, "瞬移冷却: " + String.format("%.1fs", teleportCd / 20f), screenWidth / 2, msgY - Math.round(26 * textScale), 0xFFFFB84D, textScale);
        } else if (ClientCombatData.isTeleportReadyNotice()) {
            drawScaledCenteredText(g, font, "瞬移已就绪！", screenWidth / 2, msgY - Math.round(26 * textScale), 0xFF90FF90, textScale);
        }
    }

    /**
     * Looks up the binding for the active technique, page and slot, then decides the slot state.
     * The border picks the first match among cooldown, insufficient energy and charging; otherwise
     * it pulses between purple and gold. The body shows a dash when unbound, a cooldown shade with
     * seconds left, a charging label, or the name and cost. A key badge is drawn last in the
     * top-left corner.
     */
    private static void renderSkillSlot(GuiGraphics g, Font font, int x, int y, int page, int slot,
                                        PlayerVariables vars, Player player, float pulse, float scale, int alpha, int slotSize,
                                        boolean burnout, int burnoutTicks) {
        double technique = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
        SyncBindingsPacket.SkillBindingsData binding = ClientCombatData.getBinding(technique, page, slot);
        long remaining = 0;
        long total = 1;
        boolean onCooldown = false;
        boolean insufficientEnergy = false;
        boolean isCharging = ClientForgeEvents.isCharging(slot);
        boolean chargeReady = ClientForgeEvents.isChargeComplete(slot);
        double effectiveCost = 0;
        String displayName = binding != null && binding.name != null ? binding.name : "?";
        double displayCost = 0;
        if (binding != null) {
            // The same key indexes the cooldown and the cost override.
            String cdKey = SkillBindings.makeSkillKey(binding.technique, binding.selectNumber);

            // During burnout every non-physical skill shows the burnout duration as its cooldown.
            if (burnout && !binding.physical) {
                onCooldown = true;
                remaining = burnoutTicks;
                total = burnoutTicks;
            } else {
                remaining = ClientCombatData.getCooldownRemaining(cdKey);
                total = ClientCombatData.getCooldownTotal(cdKey);
                onCooldown = remaining > 0;
            }

            // A shift variant overrides both the displayed name and the cost. The energy check
            // then uses that variant cost, not the base effectiveCost.
            effectiveCost = SkillCostCalculator.effectiveCost(player, binding.cost, ClientCombatData.getCostOverride(cdKey));

            displayCost = effectiveCost;
            ShiftVariantCatalog.ShiftVariant variant = ShiftVariantCatalog.variantFor(player, binding);
            if (variant != null) {
                displayName = variant.name();
                displayCost = SkillCostCalculator.applyReductions(player, variant.cost());
            }
            // The energy shortfall is not flagged at all when the player's m_7500_ check is true.
            insufficientEnergy = !player.m_7500_() && vars.PlayerCursePower < displayCost;
        }

        int bgFrom = onCooldown ? 0xFF232A34 : 0xFF1A2438;
        int bgTo = onCooldown ? 0xFF10141C : 0xFF0E1424;
        g.m_280024_(x, y, x + slotSize, y + slotSize, withAlpha(bgFrom, alpha), withAlpha(bgTo, alpha));

        int border;
        if (onCooldown) {
            border = COLOR_BORDER_CD;
        } else if (insufficientEnergy) {
            border = COLOR_BORDER_ENERGY;
        } else if (isCharging) {
            border = 0xFFFFFFAA;
        } else {
            border = lerpColor(0xFF8A5BD9, COLOR_GOLD, 0.4f + pulse * 0.6f);
        }
        g.m_280637_(x, y, slotSize, slotSize, withAlpha(border, alpha));
        if (isCharging) {
            g.m_280637_(x - 1, y - 1, slotSize + 2, slotSize + 2, withAlpha(0xFFFFFFAA, alpha));
        }

        if (binding == null) {
            g.m_280137_(font, "—", x + slotSize / 2, y + slotSize / 2 - 4, withAlpha(0x66666666, alpha));
        } else if (onCooldown) {
            // The darker top band covers the elapsed fraction: slot 27, 30 of 60 ticks remaining
            // gives progress 0.5 and a 14-pixel dark band (13.5 rounded) above a lighter
            // remainder.
            float progress = Mth.m_14036_((float) remaining / total, 0.0f, 1.0f);
            int cdHeight = Math.round(slotSize * (1.0f - progress));
            g.m_280509_(x, y, x + slotSize, y + cdHeight, withAlpha(0xC0000000, alpha));
            g.m_280509_(x, y + cdHeight, x + slotSize, y + slotSize, withAlpha(0x80000000, alpha));
            drawScaledCenteredText(g, font, String.format("%.1fs", remaining / 20f), x + slotSize / 2, y + slotSize / 2, 0xFFCCCCCC, hudTextScale(0.95f));
        } else if (isCharging) {
            g.m_280509_(x, y, x + slotSize, y + slotSize, withAlpha(0x40000000, alpha));
            String shortName = abbreviateSkillName(displayName);
            drawScaledCenteredText(g, font, shortName, x + slotSize / 2, y + slotSize / 2, chargeReady ? 0xFFFF8800 : 0xFFFFFFFF, hudTextScale(0.80f));
            drawScaledCenteredText(g, font, "吟唱", x + slotSize / 2, y + slotSize - 7, COLOR_NUMBER, hudTextScale(0.80f));
        } else {
            int textColor = insufficientEnergy ? COLOR_BORDER_ENERGY : COLOR_READY;
            String shortName = abbreviateSkillName(displayName);
            drawScaledCenteredText(g, font, shortName, x + slotSize / 2, y + slotSize / 2, textColor, hudTextScale(0.80f));
            // The cost is truncated to an integer for display, so 12.9 shows as 12.
            drawScaledCenteredText(g, font, String.valueOf((int) displayCost), x + slotSize / 2, y + slotSize - 7, COLOR_COST, hudTextScale(0.80f));
        }

        String keyStr = skillKeyLabel(slot);
        float keyScale = hudTextScale(1.0f);
        int keyTextW = Math.max(1, Math.round(font.m_92895_(keyStr) * keyScale));
        // The badge is capped at two pixels less than the slot width so long key names cannot
        // spill past the slot.
        int keyW = Math.min(slotSize - 2, keyTextW + Math.round(4 * keyScale));
        int keyH = Math.max(1, Math.round(9 * keyScale));
        g.m_280509_(x + 1, y + 1, x + 1 + keyW, y + 1 + keyH + 1, withAlpha(0xE0001018, alpha));
        // The badge outline uses roughly 38% of the hotbar alpha: 96 × 255 / 255 = 96 at full
        // opacity.
        g.m_280637_(x + 1, y + 1, keyW, keyH, withAlpha(COLOR_GOLD, 96 * alpha / 255));
        drawScaledText(g, font, keyStr, x + 3, y + 1, COLOR_NUMBER, keyScale, true);
    }

    /**
     * Builds three lines: technique and reverse keys, domain keys, and the page line. It sizes a
     * panel from the widest line and the line count, anchors it to the bottom-right corner, and
     * highlights the page line in the number colour.
     */
    private static void renderRightBottomHints(GuiGraphics g, Font font, int screenWidth, int screenHeight, float scale, int alpha, float pulse) {
        int page = ClientCombatData.getCurrentPage();
        String capsKeyName;
        try {
            // If the page-toggle mapping cannot be read, the label falls back to CAPS; the page is
            // shown one-based out of 2.
            capsKeyName = ModKeyMappings.PAGE_TOGGLE.get().m_90863_().getString();
        } catch (Exception e) {
            capsKeyName = "CAPS";
        }
        String pageText = "按" + capsKeyName + "切换技能栏 | 页 " + (page + 1) + "/2";
        String reverse = keyName(JujutsucraftModKeyMappings.KEY_REVERSE_CURSED_TECHNIQUE, "M");
        String amplification = keyName(JujutsucraftModKeyMappings.KEY_DOMAIN_AMPLIFICATION, "N");
        String simpleDomain = keyName(JujutsucraftModKeyMappings.KEY_SIMPLE_DOMAIN, "G");
        String switchTech = keyName(JujutsucraftModKeyMappings.KEY_SWITCH_CURSED_TECHNIQUE, "C");
        String[] lines = new String[]{
                "切换术式 [" + switchTech + "] · 反转术式 [" + reverse + "]",
                "领域展延 [" + amplification + "] · 简易领域 [" + simpleDomain + "]",
                pageText
        };
        // The panel is measured at the text scale hudTextScale(1.0f) that the lines are drawn with.
        float textScale = hudTextScale(1.0f);
        int w = 0;
        for (String line : lines)
            w = Math.max(w, Math.round(font.m_92895_(line) * textScale));

        int panelW = w + applyScale(12, scale);
        int lineH = 10;
        // Ten pixels per line at the text scale plus a scaled 8-pixel margin: three lines at text
        // scale 1.0 give 30 + 8 = 38 at UI scale 1.0.
        int panelH = Math.round(lines.length * lineH * textScale) + applyScale(8, scale);
        int px = screenWidth - panelW - applyScale(6, scale);
        int py = screenHeight - panelH - applyScale(6, scale);

        g.m_280024_(px, py, px + panelW, py + panelH, withAlpha(0xD0141828, (int) (alpha * 0.90)), withAlpha(0xD00A0E1C, (int) (alpha * 0.60)));
        g.m_280637_(px, py, panelW, panelH, withAlpha(0xFFFFC84D, (int) (alpha * (0.35 + pulse * 0.30))));

        int textX = px + applyScale(6, scale);
        int textY = py + applyScale(4, scale);
        for (int i = 0; i < lines.length; i++) {
            int color = (i == lines.length - 1) ? COLOR_NUMBER : 0xFFD0D0E0;
            // Line spacing follows the text scale, as panelH does.
            drawScaledText(g, font, lines[i], textX, textY + Math.round(i * lineH * textScale), color, textScale, false);
        }
    }

    /**
     * Any exception while reading the bound key's display name yields the supplied fallback
     * letter.
     */
    private static String keyName(KeyMapping mapping, String fallback) {
        try {
            return mapping.m_90863_().getString();
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Keeps the RGB bits and writes the clamped alpha on top: withAlpha(0xFF3A4150, 128) gives
     * 0x803A4150, and 300 is treated as 255.
     */
    private static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (Mth.m_14045_(alpha, 0, 255) << 24);
    }

    /**
     * Drops everything up to the first colon when text follows it, trims, then keeps at most three
     * characters: "x: Fire Ball" becomes "Fir". A trailing colon keeps the whole name.
     */
    private static String abbreviateSkillName(String name) {
        if (name == null || name.isEmpty()) return "?";
        String clean = name;
        int colonIdx = clean.indexOf(':');
        if (colonIdx >= 0 && colonIdx + 1 < clean.length()) {
            clean = clean.substring(colonIdx + 1).trim();
        }
        if (clean.isEmpty()) clean = "?";
        if (clean.length() > 3) clean = clean.substring(0, 3);
        return clean;
    }

    /**
     * Scale 1.0 draws directly. Other scales translate to (x, y) before scaling, so the position
     * stays in screen pixels and only the glyph size changes; push and pop keep the transform from
     * leaking into later draws.
     */
    private static void drawScaledText(GuiGraphics g, Font font, String text, int x, int y, int color, float fontScale, boolean shadow) {
        if (fontScale == 1.0f) {
            g.m_280056_(font, text, x, y, color, shadow);
            return;
        }
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(fontScale, fontScale, 1f);
        g.m_280056_(font, text, 0, 0, color, shadow);
        g.m_280168_().m_85849_();
    }

    /**
     * Same pose handling as drawScaledText, centred horizontally on cx; cy is the top of the text,
     * not its middle.
     */
    private static void drawScaledCenteredText(GuiGraphics g, Font font, String text, int cx, int cy, int color, float fontScale) {
        if (fontScale == 1.0f) {
            g.m_280137_(font, text, cx, cy, color);
            return;
        }
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0);
        g.m_280168_().m_85841_(fontScale, fontScale, 1f);
        g.m_280137_(font, text, 0, 0, color);
        g.m_280168_().m_85849_();
    }

    /**
     * Interpolates each of the four ARGB channels separately. t is clamped in lerpChannel, so the
     * pulse range 0.4–1.0 used for slot borders stays within the two colours.
     */
    private static int lerpColor(int from, int to, float t) {
        int aa = lerpChannel((from >> 24) & 0xFF, (to >> 24) & 0xFF, t);
        int rr = lerpChannel((from >> 16) & 0xFF, (to >> 16) & 0xFF, t);
        int gg = lerpChannel((from >> 8) & 0xFF, (to >> 8) & 0xFF, t);
        int bb = lerpChannel(from & 0xFF, to & 0xFF, t);
        return (aa << 24) | (rr << 16) | (gg << 8) | bb;
    }

    /**
     * Example: from 0x8A to 0xFF at t 0.5 gives round(138 + 117 × 0.5) = 197.
     */
    private static int lerpChannel(int from, int to, float t) {
        return Math.round(from + (to - from) * Mth.m_14036_(t, 0f, 1f));
    }

    // Key labels are rebuilt only when the bound key changes.
    private static final InputConstants.Key[] cachedKeyBind =
            new InputConstants.Key[9];
    /**
     * Labels for slots 0–8, parallel to cachedKeyBind.
     */
    private static final String[] cachedKeyLabels = new String[9];

    /**
     * Rebuilds the label only when the bound key differs from the cached one. If the mapping
     * cannot be read, or the slot falls outside the nine-entry arrays, the catch returns the
     * one-based slot number.
     */
    private static String skillKeyLabel(int slot) {
        try {
            KeyMapping mapping = ModKeyMappings.SKILL_KEYS[slot].get();
            InputConstants.Key bind = mapping.getKey();
            if (cachedKeyBind[slot] == null || !cachedKeyBind[slot].equals(bind)) {
                cachedKeyBind[slot] = bind;
                cachedKeyLabels[slot] = mapping.m_90863_().getString();
            }
            return cachedKeyLabels[slot];
        } catch (Exception e) {
            return String.valueOf(slot + 1);
        }
    }
}
