package cn.lanvovik.jjc_combat_overhaul_1785679175.client;

import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ClientConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ModMessages;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.RequestSkillListPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncBindingsPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.UpdateCooldownOverridePacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.UpdateCostOverridePacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.UpdateEffectOverridePacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.UpdateFamePacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.UpdateStrengthPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Widgets are kept as fields and repositioned every frame rather than recreated, so typed text
 * survives tab switches and scrolling until the screen object itself is dropped.
 */
public class SkillConfigScreen extends Screen {
    /**
     * Layout is in unscaled design pixels; PANEL_W and PANEL_H also feed screenScale, so enlarging
     * them makes the whole panel shrink further on small windows.
     */
    private static final int PANEL_W = 490;
    private static final int PANEL_H = 356;
    /**
     * Together with VISIBLE_ROWS this gives a 6 × 32 = 192 px list area, which the scope toggle
     * row placed below the list relies on.
     */
    private static final int ITEM_H = 32;
    private static final int SIDEBAR_W = 86;
    /**
     * Every tab's content starts here, right of the sidebar buttons that run from px + 8 to px +
     * 94.
     */
    private static final int CONTENT_X = 100;

    private final List<SkillRow> rows = new ArrayList<>();
    /**
     * Set in m_7856_ from PlayerCurseTechnique or PlayerCurseTechnique2 depending on
     * SecondTechnique; it keys both the skill-list request and the synced list lookup, and stays 0
     * when there is no player or capability.
     */
    private double currentTechnique = 0;
    /**
     * Index of the first skill row drawn, always clamped to 0..maxScroll by the wheel handler.
     */
    private int scrollOffset = 0;
    /**
     * Rows beyond the visible window: 10 rows with 6 visible gives 4, and any list of 6 or fewer
     * gives 0, which also hides the scroll bar.
     */
    private int maxScroll = 0;
    private int lastSkillCount = -1; // 延迟同步：记录已构建rows时的技能数，检测变化
    private static final int VISIBLE_ROWS = 6;

    // 页签：0=技能 CD/咒力 1=HUD设置 2=技能效果 3=角色调整 4=其他调整
    private int activeTab = 0;
    /**
     * The five tab buttons are created together on the first ensureSideButtons call, so they are
     * all null until the first frame and non-null together afterwards.
     */
    private Button skillTabButton = null;
    private Button hudTabButton = null;
    private Button effectTabButton = null;
    private Button charTabButton = null;   // 调整角色力量/血量/咒力(编号匹配)
    private Button otherTabButton = null;
    // HUD 页：alpha 输入
    private EditBox alphaField = null;
    private EditBox hotbarField = null;
    private EditBox hintsField = null;
    // HUD 页：显示/隐藏按钮 + 状态栏位置按钮
    private Button leftVisButton = null;
    private Button hotbarVisButton = null;
    private Button hintsVisButton = null;
    private Button showAllVisButton = null;
    private Button leftPosButton = null;
    private Button wheelToggleButton = null;
    // 技能效果页：效果输入框（-1 = 默认，0/1 = 开关）
    private EditBox damageField = null;
    private EditBox blackFlashField = null;
    private EditBox hudScaleField = null;
    private EditBox fontScaleField = null;
    // 五条瞬移：开关(1/0/-1) + 距离格 + 冷却秒 - 1=默认
    private EditBox tpEnabledField = null;
    private EditBox tpDistanceField = null;
    private EditBox tpCdField = null;
    private EditBox tpCostField = null;
    private EditBox flightCostField = null;
    // 其他页：力量等级 + 各项开关
    private EditBox strengthField = null;
    private Button applyStrengthButton = null;
    private EditBox autoRctField = null;
    private EditBox getoSpiritsField = null;
    private EditBox nativeSkillsField = null;
    private EditBox allowFingerAllField = null;
    private EditBox allowWombAllField = null;
    private EditBox infinityFlightField = null;
    private Button cdPersonalGlobalButton = null;
    private Button effectPersonalGlobalButton = null;
    /**
     * Scope flags loaded from ClientConfig on open, flipped by the scope buttons, written back to
     * ClientConfig at once, and sent as the scope of the override packets; effectIsGlobal is
     * shared by the effect and character tabs.
     */
    private boolean cdIsGlobal = false;
    private boolean effectIsGlobal = false;
    // 调整角色页：力量/血量/咒力条目（按技能编号 + 阶段/手指/九相图）
    private static final int CHAR_ROW_H = 24;
    private static final int CHAR_VISIBLE_ROWS = 8;
    private EditBox charTechField = null;          // 角色术式编号输入
    private Button charReloadButton = null;        // 加载该角色当前覆盖值
    private double charEditTechnique = 0;          // 当前编辑的角色术式编号（默认=玩家自身）
    private final List<CharRow> charRows = new ArrayList<>();
    private int charScrollOffset = 0;
    private int charMaxScroll = 0;
    /**
     * True once charRows match charEditTechnique; performSave only rewrites adj_ keys while it is
     * true, so a session that never builds the character rows leaves stored adjustments alone.
     */
    private boolean charTabInited = false;
    private Button charPersonalGlobalButton = null;
    // 其他页：声望输入
    private EditBox fameField = null;
    private Button applyFameButton = null;
    // 主保存按钮（所有页签都显示，同 O/ESC 保存逻辑）
    private Button saveButton = null;
    /**
     * Parallel to GRADE_LABELS by index; each value truncated to long becomes the grade part of a
     * character key, so index 1 yields the suffix "_g13".
     */
    private static final double[] GRADE_LEVEL_VALUES = {20.0, 13.0, 11.0, 9.0, 7.0, 4.0, 2.0, 1.0};
    private static final String[] GRADE_LABELS = {"特级", "一级", "准一级", "二级", "准二级",
            "三级", "四级", "未定级"};

    public SkillConfigScreen() {
        // The same translation key is drawn again as the panel heading in m_88315_.
        super(Component.m_237115_("screen.jjc_combat_overhaul_1785679175.config"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Clearing here empties the snapshot buildRows takes, so a repeated m_7856_ builds every
        // row fresh instead of reusing old row boxes.
        rows.clear();
        scrollOffset = 0;
        // 取当前术式类型
        if (f_96541_.f_91074_ != null) {
            var vars = f_96541_.f_91074_.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            if (vars != null) {
                // The second technique slot wins whenever SecondTechnique is set; rebuildCharRows
                // and getSkillsForTechnique choose the same way.
                currentTechnique = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
            }
        }
        // 请求服务端同步技能列表
        ModMessages.sendToServer(new RequestSkillListPacket(currentTechnique));

        // Runs before the server's reply can arrive, so it usually shows the fallback list;
        // m_88315_ rebuilds once the synced count changes.
        buildRows();
        // 非管理员默认进入 HUD 页
        if (f_96541_.f_91074_ != null && !f_96541_.f_91074_.m_20310_(2)) {
            // Non-OP players start on tab 1, the only tab setActiveTab lets them reach; OP players
            // keep the current activeTab, which is 0 on a fresh screen.
            activeTab = 1;
        }
        // 初始化全局/个人开关状态
        cdIsGlobal = ClientConfig.cdIsGlobal();
        effectIsGlobal = ClientConfig.effectIsGlobal();
        // 初始化 HUD 透明度输入框（一次）
        if (alphaField == null) {
            // Boxes are built only while null, so another m_7856_ call keeps them with any unsaved
            // text; the seed is two decimals, so an alpha of 0.5 shows as "0.50".
            alphaField = new EditBox(f_96547_, 0, 0, 70, 18, Component.m_237119_());
            alphaField.m_94144_(String.format("%.2f", ClientConfig.leftHudAlpha()));
            // Accepts digits with at most one dot and no sign, such as "0.75" or ".5"; a minus
            // can't be typed, so these boxes never hold negatives.
            alphaField.m_94153_(s -> s.matches("\\d*\\.?\\d*"));
        }
        if (hotbarField == null) {
            hotbarField = new EditBox(f_96547_, 0, 0, 70, 18, Component.m_237119_());
            hotbarField.m_94144_(String.format("%.2f", ClientConfig.hotbarAlpha()));
            hotbarField.m_94153_(s -> s.matches("\\d*\\.?\\d*"));
        }
        if (hintsField == null) {
            hintsField = new EditBox(f_96547_, 0, 0, 70, 18, Component.m_237119_());
            hintsField.m_94144_(String.format("%.2f", ClientConfig.hintsAlpha()));
            hintsField.m_94153_(s -> s.matches("\\d*\\.?\\d*"));
        }
        // HUD 大小/字体输入框（一次）
        if (hudScaleField == null) {
            hudScaleField = new EditBox(f_96547_, 0, 0, 70, 18, Component.m_237119_());
            // formatEffectValue drops needless decimals, so 1.0 shows as "1" and 1.25 as "1.25".
            hudScaleField.m_94144_(formatEffectValue(ClientConfig.hudScale()));
            hudScaleField.m_94153_(s -> s.matches("\\d*\\.?\\d*"));
        }
        if (fontScaleField == null) {
            fontScaleField = new EditBox(f_96547_, 0, 0, 70, 18, Component.m_237119_());
            fontScaleField.m_94144_(formatEffectValue(ClientConfig.hudFontScale()));
            fontScaleField.m_94153_(s -> s.matches("\\d*\\.?\\d*"));
        }
        // 技能效果框：来自服务端同步的覆写值（-1 = 默认）
        if (tpEnabledField == null) {
            tpEnabledField = new EditBox(f_96547_, 0, 0, 60, 18, Component.m_237119_());
            // Seeded from the synced effect tag, falling back to -1 when the key is absent so the
            // box shows the default marker.
            tpEnabledField.m_94144_(formatEffectValue(ClientCombatData.getEffectOverrides()
                    .m_128441_("gojo_teleport_enabled") ? ClientCombatData.getEffectOverrides().m_128459_("gojo_teleport_enabled") : -1));
            // Signed filter so "-1" (default) can be typed; the same pattern is used for every
            // effect box below.
            tpEnabledField.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        }
        if (tpDistanceField == null) {
            tpDistanceField = new EditBox(f_96547_, 0, 0, 60, 18, Component.m_237119_());
            tpDistanceField.m_94144_(formatEffectValue(ClientCombatData.getEffectOverrides()
                    .m_128441_("gojo_teleport_distance") ? ClientCombatData.getEffectOverrides().m_128459_("gojo_teleport_distance") : -1));
            tpDistanceField.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        }
        if (tpCdField == null) {
            tpCdField = new EditBox(f_96547_, 0, 0, 60, 18, Component.m_237119_());
            tpCdField.m_94144_(formatEffectValue(ClientCombatData.getEffectOverrides()
                    .m_128441_("gojo_teleport_cd") ? ClientCombatData.getEffectOverrides().m_128459_("gojo_teleport_cd") : -1));
            tpCdField.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        }
        if (tpCostField == null) {
            tpCostField = new EditBox(f_96547_, 0, 0, 60, 18, Component.m_237119_());
            tpCostField.m_94144_(formatEffectValue(ClientCombatData.getEffectOverrides()
                    .m_128441_("gojo_teleport_cost") ? ClientCombatData.getEffectOverrides().m_128459_("gojo_teleport_cost") : -1));
            tpCostField.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        }
        if (flightCostField == null) {
            flightCostField = new EditBox(f_96547_, 0, 0, 60, 18, Component.m_237119_());
            flightCostField.m_94144_(formatEffectValue(ClientCombatData.getEffectOverrides()
                    .m_128441_("infinity_flight_cost") ? ClientCombatData.getEffectOverrides().m_128459_("infinity_flight_cost") : -1));
            flightCostField.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        }
        if (damageField == null) {
            damageField = new EditBox(f_96547_, 0, 0, 90, 18, Component.m_237119_());
            // Seeded from the synced damage multiplier rather than from the raw effect tag, unlike
            // the teleport boxes above.
            damageField.m_94144_(formatEffectValue(ClientCombatData.getEffectDamageMultiplier()));
            damageField.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        }
        if (blackFlashField == null) {
            blackFlashField = new EditBox(f_96547_, 0, 0, 90, 18, Component.m_237119_());
            blackFlashField.m_94144_(formatEffectValue(ClientCombatData.getEffectBlackFlashChance()));
            blackFlashField.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        }
        // 调整角色：初始编辑目标=玩家自身；延迟构建条目（需 f_96547_ 字体）
        if (charTechField == null) {
            charTechField = new EditBox(f_96547_, 0, 0, 70, 18, Component.m_237119_());
            // Shows the player's technique truncated to a whole number, so 6.0 appears as "6".
            charTechField.m_94144_(String.valueOf((long) currentTechnique));
            // Whole numbers only, with an optional leading minus; decimals can't be typed into the
            // technique box.
            charTechField.m_94153_(s -> s.matches("-?\\d*"));
        }
        // Every open retargets the character tab to the player's own technique and forces a row
        // rebuild the next time the tab is drawn.
        charEditTechnique = currentTechnique;
        charTabInited = false;
        charScrollOffset = 0;
        // 其他页声望输入（需 f_96541_）
        if (fameField == null && f_96541_.f_91074_ != null) {
            var vars = f_96541_.f_91074_.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            // Negative fame is shown as 0 and fractions are rounded, so 1234.6 appears as "1235".
            double fame = vars != null ? Math.round(Math.max(0, vars.PlayerFame)) : 0;
            fameField = new EditBox(f_96547_, 0, 0, 140, 18, Component.m_237119_());
            fameField.m_94144_(String.valueOf((long) fame));
            // No sign allowed, so negative fame can't be typed; the apply button clamps at 0 as
            // well.
            fameField.m_94153_(s -> s.matches("\\d*\\.?\\d*"));
        }
    }

    private void buildRows() {
        // 记住旧 rows 中已有的 EditBox，避免重复创建
        Map<String, SkillRow> oldRows = new HashMap<>();
        for (SkillRow r : rows) oldRows.put(r.key, r);
        rows.clear();
        // m_169413_ runs before the rebuild; every renderer re-adds any widget missing from
        // f_169369_ on the next frame, so boxes of rows no longer listed are not carried over.
        m_169413_();

        List<SyncBindingsPacket.SkillBindingsData> skills = getSkillsForTechnique();
        CompoundTag overrides = ClientCombatData.getCooldownOverrides();
        CompoundTag costOverrides = ClientCombatData.getCostOverrides();

        for (SyncBindingsPacket.SkillBindingsData skill : skills) {
            // This key ties a row to its entries in both override tags and is the key performSave
            // writes under.
            String key = SkillBindings.makeSkillKey(skill.technique, skill.selectNumber);
            SkillBindings.Binding rowBinding = new SkillBindings.Binding(skill.technique, skill.selectNumber,
                    skill.name, skill.cost, skill.costOrgin, skill.passive, skill.physical, skill.secondTechnique);
            // nativeCd is in ticks; the skill tab divides by 20.0 to show seconds, and the change
            // highlight compares overrides against it after multiplying by 20.
            long nativeCd = CooldownTracker.displayCooldownTicks(rowBinding, CooldownTracker.nativeCooldownTicks(rowBinding));
            // -1 marks "no cooldown override" and 0 marks "no cost override", the same markers
            // SkillRow and performSave use.
            double overrideSec = overrides.m_128441_(key) ? overrides.m_128459_(key) : -1;
            long costOverrideVal = costOverrides.m_128441_(key) ? costOverrides.m_128454_(key) : 0L;

            SkillRow existing = oldRows.get(key);
            // Reuse needs all three values equal; if the server sends a new cooldown override for
            // a key, that row gets a fresh box showing the new value and any unsaved text in the
            // old box is dropped.
            if (existing != null && existing.nativeCooldown == nativeCd
                    && existing.overrideSeconds == overrideSec
                    && existing.costOverrideValue == costOverrideVal) {
                // 数据未变，复用已有 EditBox
                rows.add(existing);
            } else {
                rows.add(new SkillRow(skill, key, nativeCd, overrideSec, costOverrideVal));
            }
        }
        // With 14 skills this gives 8, so the wheel can move the window down to rows 8..13.
        maxScroll = Math.max(0, rows.size() - VISIBLE_ROWS);
    }

    /**
     * Returns the synced list for currentTechnique; when it is empty the fallback is a single row
     * for the player's currently selected skill, or an empty list when PlayerSelectCurseTechnique
     * is not positive or no player or capability is present.
     */
    private List<SyncBindingsPacket.SkillBindingsData> getSkillsForTechnique() {
        List<SyncBindingsPacket.SkillBindingsData> list = ClientCombatData.getAvailableSkills(currentTechnique);
        if (!list.isEmpty()) return list;
        // 回退：只加入当前选中的技能
        List<SyncBindingsPacket.SkillBindingsData> fallback = new ArrayList<>();
        if (f_96541_.f_91074_ != null) {
            var vars = f_96541_.f_91074_.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            if (vars != null && vars.PlayerSelectCurseTechnique > 0) {
                double tech = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
                fallback.add(new SyncBindingsPacket.SkillBindingsData(tech, vars.PlayerSelectCurseTechnique,
                        vars.PlayerSelectCurseTechniqueName, vars.PlayerSelectCurseTechniqueCost,
                        vars.PlayerSelectCurseTechniqueCostOrgin, vars.PassiveTechnique,
                        vars.PhysicalAttack, vars.SecondTechnique));
            }
        }
        return fallback;
    }

    /**
     * Centres the panel in unscaled coordinates: a width of 640 gives (640 - 490) / 2 = 75;
     * narrower windows give negative values, which the centred scaling in m_88315_ pulls back on
     * screen.
     */
    private int panelX() { return (f_96543_ - PANEL_W) / 2; }
    private int panelY() { return (f_96544_ - PANEL_H) / 2; }

    /** 切换当前页签（非 OP 只能切换到 HUD 页） */
    private void setActiveTab(int tab) {
        // Re-selecting the current tab returns early, so it neither clears widgets nor rebuilds
        // rows.
        if (tab == activeTab) return;
        // 除 HUD 页(1)外均需 OP，非 OP 切换时提示并保持当前页
        boolean isOp = f_96541_.f_91074_ != null && f_96541_.f_91074_.m_20310_(2);
        // Only tab 1 is open to players failing the OP check; they get the permission_denied
        // message through m_5661_ with true, and activeTab stays unchanged.
        if (tab != 1 && !isOp) {
            if (f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.m_5661_(Component.m_237115_(
                        "message.jjc_combat_overhaul_1785679175.permission_denied"), true);
            }
            return;
        }
        activeTab = tab;
        // Drops the previous tab's widgets; the new tab's renderer re-adds its own on the next
        // frame.
        m_169413_();
        // Setting lastSkillCount to -1 makes the next m_88315_ see a count change and rebuild
        // again, picking up any list that arrived meanwhile.
        if (tab == 0) { lastSkillCount = -1; buildRows(); }
        // Marking the tab built here stops renderCharacterTab from rebuilding the same rows a
        // second time.
        if (tab == 3) { rebuildCharRows(); charTabInited = true; }
    }

    /** 创建/定位主保存按钮（所有页签右上角显示） */
    private void ensureSaveButton(int px, int py) {
        // Built once; its handler calls performSave directly without setting saveDone, so a later
        // close saves again using the boxes' text at that time.
        if (saveButton == null) {
            saveButton = Button.m_253074_(Component.m_237115_(
                    "screen.jjc_combat_overhaul_1785679175.save"), b -> {
                performSave();
                if (f_96541_.f_91074_ != null) {
                    f_96541_.f_91074_.m_5661_(Component.m_237115_(
                            "message.jjc_combat_overhaul_1785679175.saved"), true);
                }
            }).m_252987_(px + PANEL_W - 84, py + 4, 74, 18).m_253136_();
        }
        // Repositioned every frame because px and py follow the window size.
        saveButton.m_252865_(px + PANEL_W - 84);
        saveButton.m_253211_(py + 4);
        // Re-added after m_169413_ calls; the contains check prevents duplicates on ordinary
        // frames.
        if (!f_169369_.contains(saveButton)) m_142416_(saveButton);
    }

    /** 创建/定位左侧页签按钮 */
    private void ensureSideButtons() {
        // Buttons are stacked 24 px apart from py + 44, giving y offsets 44, 68, 92, 116 and 140,
        // the same values m_88315_ uses for the active-tab highlight.
        int px = panelX();
        int py = panelY();
        int btnH = 20;
        int startY = py + 44;
        if (skillTabButton == null) {
            skillTabButton = Button.m_253074_(Component.m_237113_("技能CD/咒力"), b -> setActiveTab(0))
                    .m_252987_(px + 8, startY, SIDEBAR_W, btnH).m_253136_();
            hudTabButton = Button.m_253074_(Component.m_237113_("HUD设置"), b -> setActiveTab(1))
                    .m_252987_(px + 8, startY + btnH + 4, SIDEBAR_W, btnH).m_253136_();
            effectTabButton = Button.m_253074_(Component.m_237113_("技能效果"), b -> setActiveTab(2))
                    .m_252987_(px + 8, startY + (btnH + 4) * 2, SIDEBAR_W, btnH).m_253136_();
            charTabButton = Button.m_253074_(Component.m_237113_("角色调整"), b -> setActiveTab(3))
                    .m_252987_(px + 8, startY + (btnH + 4) * 3, SIDEBAR_W, btnH).m_253136_();
            otherTabButton = Button.m_253074_(Component.m_237113_("其他调整"), b -> setActiveTab(4))
                    .m_252987_(px + 8, startY + (btnH + 4) * 4, SIDEBAR_W, btnH).m_253136_();
        }
        skillTabButton.m_252865_(px + 8);  skillTabButton.m_253211_(startY);
        skillTabButton.f_93623_ = true;     // 技能页始终可点
        hudTabButton.m_252865_(px + 8);    hudTabButton.m_253211_(startY + btnH + 4);
        hudTabButton.f_93623_ = true;       // 按钮始终可点，非 OP 由 setActiveTab 拦截
        effectTabButton.m_252865_(px + 8); effectTabButton.m_253211_(startY + (btnH + 4) * 2);
        effectTabButton.f_93623_ = true;    // 技能效果页同样始终可点(内容仅OP可用)
        charTabButton.m_252865_(px + 8);   charTabButton.m_253211_(startY + (btnH + 4) * 3);
        charTabButton.f_93623_ = true;      // 角色调整页始终可点
        otherTabButton.m_252865_(px + 8);  otherTabButton.m_253211_(startY + (btnH + 4) * 4);
        otherTabButton.f_93623_ = true;     // 其他调整页始终可点
        // Each button is added only when missing, so calling this every frame never duplicates
        // them.
        if (!f_169369_.contains(skillTabButton)) m_142416_(skillTabButton);
        if (!f_169369_.contains(effectTabButton)) m_142416_(effectTabButton);
        if (!f_169369_.contains(charTabButton)) m_142416_(charTabButton);
        if (!f_169369_.contains(otherTabButton)) m_142416_(otherTabButton);
        if (!f_169369_.contains(hudTabButton)) m_142416_(hudTabButton);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // 延迟同步：技能列表到达后自动重建（仅技能页）
        if (activeTab == 0) {
            // Polled each frame because the skill list arrives asynchronously after
            // RequestSkillListPacket; with lastSkillCount at -1 and 14 synced skills, the first
            // frame after arrival rebuilds and records 14.
            int curCount = ClientCombatData.getAvailableSkills(currentTechnique).size();
            if (curCount != lastSkillCount) {
                lastSkillCount = curCount;
                buildRows();
            }
        }
        // 绘制背景
        m_280273_(g);

        int px = panelX();
        int py = panelY();

        // 界面缩放：以 HudOverlay.screenScale() 为基准，按面板尺寸 fit，最小 0.6
        float s = screenScale();
        // 鼠标坐标换算到"设计像素"(未缩放)空间，供命中测试与按钮交互
        double[] lm = toLocalMouse(mouseX, mouseY);
        // Rounded local coordinates are used for the row hover tests inside the tab renderers.
        int lmx = (int) Math.round(lm[0]);
        int lmy = (int) Math.round(lm[1]);

        // Push and pop share the same s != 1 condition so the pose stack stays balanced;
        // translate, scale, translate back scales about the screen centre, exactly the mapping
        // toLocalMouse inverts.
        if (s != 1.0f) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(f_96543_ / 2.0f, f_96544_ / 2.0f, 0);
            g.m_280168_().m_85841_(s, s, 1.0f);
            g.m_280168_().m_252880_(-f_96543_ / 2.0f, -f_96544_ / 2.0f, 0);
        }

        // 半透明配置面板 + 发光边框
        g.m_280024_(px - 4, py - 4, px + PANEL_W + 4, py + PANEL_H + 4, 0xD80C1220, 0xD81A1A2E);
        g.m_280637_(px - 4, py - 4, PANEL_W + 8, PANEL_H + 8, 0xFF5A3A9E);
        g.m_280637_(px - 3, py - 3, PANEL_W + 6, PANEL_H + 6, 0x408860EE);

        // 标题
        Component title = Component.m_237115_("screen.jjc_combat_overhaul_1785679175.config");
        g.m_280653_(f_96547_, title, px + PANEL_W / 2, py + 8, 0xFFD4A0FF);

        // 左侧页签按钮
        ensureSideButtons();
        // 保存按钮（所有页签）
        ensureSaveButton(px, py);

        // 当前激活按钮高亮边框 -- 左侧按钮等距，间距 24px
        int activeBtnY;
        // Must match the positions in ensureSideButtons; the 22 px tall outline is drawn one pixel
        // outside the 20 px button.
        if (activeTab == 0) activeBtnY = py + 44;
        else if (activeTab == 1) activeBtnY = py + 44 + 20 + 4;
        else if (activeTab == 2) activeBtnY = py + 44 + (20 + 4) * 2;
        else if (activeTab == 3) activeBtnY = py + 44 + (20 + 4) * 3;
        else activeBtnY = py + 44 + (20 + 4) * 4;
        g.m_280637_(px + 8 - 1, activeBtnY - 1, SIDEBAR_W + 2, 22, 0xFFFFD54A);

        // Any activeTab other than 0 to 3 falls through to the "other" tab renderer.
        if (activeTab == 0) {
            renderSkillTab(g, px, py, lmx, lmy);
        } else if (activeTab == 1) {
            renderHudTab(g, px, py);
        } else if (activeTab == 2) {
            renderEffectTab(g, px, py);
        } else if (activeTab == 3) {
            renderCharacterTab(g, px, py, lmx, lmy);
        } else {
            renderOtherTab(g, px, py);
        }

        // 底部提示
        g.m_280653_(f_96547_,
                Component.m_237113_("冷却(秒): -1=默认, 0=无冷却, 支持小数 | 咒力(点): 0=不修改"),
                px + PANEL_W / 2, py + PANEL_H - 28, 0xFF8080A0);
        g.m_280653_(f_96547_,
                Component.m_237113_("HUD透明度 → 左侧「HUD设置」页 | 技能效果 → 左侧「技能效果」页(仅OP) | O/ESC 保存"),
                px + PANEL_W / 2, py + PANEL_H - 16, 0xFF8080A0);

        // 渲染按钮/输入框部件（在本地坐标空间内）
        super.m_88315_(g, lmx, lmy, partialTick);

        // Pops the pose pushed above, under the same condition.
        if (s != 1.0f) g.m_280168_().m_85849_();
    }

    /** 把真实鼠标坐标换算到界面"设计像素"空间（除以缩放系数）。 */
    private double[] toLocalMouse(double mx, double my) {
        // Inverts the centred scaling: with width 400 and s = 0.816, a real x of 100 maps to 200 +
        // (100 - 200) / 0.816 ≈ 77.5.
        float s = screenScale();
        return new double[]{f_96543_ / 2.0 + (mx - f_96543_ / 2.0) / s,
                f_96544_ / 2.0 + (my - f_96544_ / 2.0) / s};
    }

    /** 界面缩放系数：基准 HudOverlay.screenScale()，再按 PANEL 尺寸 fit 一层兜底。 */
    private float screenScale() {
        // Takes the HUD scale and shrinks it until the panel fits: HUD scale 1.0 on a 400×300
        // window gives min(1, 400/490 = 0.816, 300/356 = 0.843) = 0.816.
        float s = HudOverlay.screenScale();
        // fit：保证缩放后面板完全在屏幕内（窄屏幕自动再缩一层）
        s = Math.min(s, Math.min(f_96543_ / (float) PANEL_W, f_96544_ / (float) PANEL_H));
        // The 0.6 floor wins on very small windows, where the panel can extend past the screen
        // edges.
        return Math.max(0.6f, s);
    }

    // ========== 页签渲染 ==========

    private void renderSkillTab(GuiGraphics g, int px, int py, int mouseX, int mouseY) {
        // 当前术式信息（标题下方）
        String techName = currentTechnique > 0
                ? String.format("当前术式: %s (编号 %.0f)", (int) currentTechnique == 1 ? "宿傩" : "编号" + (int) currentTechnique, currentTechnique)
                : "";
        if (!techName.isEmpty()) {
            g.m_280137_(f_96547_, techName, px + PANEL_W / 2, py + 22, 0xFFB0A0D0);
        }

        // 表头：对齐列 -- 技能名(CONTENT_X) | 原始冷却 | 覆写冷却(秒) | 覆写咒力
        int headerX = px + CONTENT_X + 4;
        // Columns sit at content x + 4 (name), + 140 (native cooldown), + 208 (cooldown box) and +
        // 286 (cost box); the boxes below are placed at col2 and col3.
        int col1 = px + CONTENT_X + 140;
        int col2 = px + CONTENT_X + 208;
        int col3 = px + CONTENT_X + 286;
        g.m_280056_(f_96547_, "技能名称", headerX, py + 44, 0xFF8080A0, true);
        g.m_280056_(f_96547_, "原始冷却", col1, py + 44, 0xFF8080A0, true);
        g.m_280056_(f_96547_, "覆写冷却(秒)", col2, py + 44, 0xFF8080A0, true);
        g.m_280056_(f_96547_, "覆写咒力", col3, py + 44, 0xFF8080A0, true);

        int rowY = py + 58;
        for (int i = 0; i < rows.size(); i++) {
            // Maps a row index to a slot in the window: with scrollOffset 2, rows 2..7 are drawn
            // in slots 0..5 and the rest are skipped.
            int idx = i - scrollOffset;
            if (idx < 0 || idx >= VISIBLE_ROWS) continue;
            int ry = rowY + idx * ITEM_H;
            SkillRow row = rows.get(i);

            // 行背景
            boolean hovered = mouseX >= px + CONTENT_X && mouseX < px + PANEL_W - 8
                    && mouseY >= ry && mouseY < ry + ITEM_H - 2;
            // The hover test uses the unscaled mouse position, so the highlight matches the row
            // under the real cursor at any scale.
            int bgColor = hovered ? 0x604488CC : 0x30142030;
            g.m_280509_(px + CONTENT_X, ry, px + PANEL_W - 8, ry + ITEM_H - 2, bgColor);

            // 技能名（最多 12 字）
            String shortName = (row.skill.name != null && !row.skill.name.isEmpty()) ? row.skill.name : "???";
            // Names longer than 12 characters are cut; a null or empty name shows as "???".
            if (shortName.length() > 12) shortName = shortName.substring(0, 12);
            g.m_280056_(f_96547_, shortName, headerX, ry + 4, 0xFFFFFFFF, true);

            // 原始冷却（秒）
            String nativeStr = String.format("%.1fs", row.nativeCooldown / 20.0);
            g.m_280056_(f_96547_, nativeStr, col1, ry + 4, 0xFF52E0FF, false);

            // 覆写冷却 EditBox（秒，支持小数；-1 = 默认）
            boolean changed = row.overrideSeconds >= 0 && Math.round(row.overrideSeconds * 20) != row.nativeCooldown;
            int fieldX = col2;
            // Boxes are created only when a row first scrolls into view, which is why performSave
            // skips rows that still have no box.
            if (row.overrideField == null) {
                row.overrideField = new EditBox(f_96547_, fieldX, ry + 2, 70, 18, Component.m_237119_());
                row.overrideField.m_94144_(formatSeconds(row.overrideSeconds));
                row.overrideField.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
            }
            // Re-registered each frame because rows scrolled out of view have their boxes removed
            // at the end of this method.
            if (!f_169369_.contains(row.overrideField)) {
                m_142416_(row.overrideField);
            }
            row.overrideField.m_252865_(fieldX);
            row.overrideField.m_253211_(ry + 2);
            // 被修改的值高亮显示
            int textColor = changed ? 0xFFFFD54A : 0xFF8080A0;
            row.overrideField.m_94202_(textColor);

            // 覆写咒力 EditBox（正整数，0 = 不修改）
            boolean costChanged = row.costOverrideValue > 0 && row.costOverrideValue != Math.round(row.skill.cost);
            int costFieldX = col3;
            // Seeded with costOverrideValue, so "0" shows when no cost override exists; the filter
            // allows digits only, so negatives and decimals can't be typed.
            if (row.costField == null) {
                row.costField = new EditBox(f_96547_, costFieldX, ry + 2, 66, 18, Component.m_237119_());
                row.costField.m_94144_(String.valueOf(row.costOverrideValue));
                row.costField.m_94153_(s -> s.matches("\\d*"));
            }
            if (!f_169369_.contains(row.costField)) {
                m_142416_(row.costField);
            }
            row.costField.m_252865_(costFieldX);
            row.costField.m_253211_(ry + 2);
            // Highlighted only when a positive override differs from the skill's rounded base
            // cost: base 150 with override 150 stays grey, 200 turns yellow.
            row.costField.m_94202_(costChanged ? 0xFFFFD54A : 0xFF8080A0);
        }

        // 滚动条
        if (maxScroll > 0) {
            int scrollBarX = px + PANEL_W - 8;
            int scrollBarH = VISIBLE_ROWS * ITEM_H;
            float ratio = (float) scrollOffset / maxScroll;
            // Handle height is the list height split by row count times the visible rows, at least
            // 16: 10 rows gives 192 / 10 = 19, × 6 = 114; with maxScroll 4 and offset 2 the handle
            // starts at rowY + round(0.5 × 78) = rowY + 39.
            int handleH = Math.max(16, scrollBarH / Math.max(1, rows.size()) * VISIBLE_ROWS);
            int handleY = rowY + Math.round(ratio * (scrollBarH - handleH));
            g.m_280509_(scrollBarX, rowY, scrollBarX + 4, rowY + scrollBarH, 0x40303050);
            g.m_280509_(scrollBarX, handleY, scrollBarX + 4, handleY + handleH, 0xFF8860CC);
        }

        // 生效范围开关按钮（CD 全局/个人）
        int toggleY = rowY + VISIBLE_ROWS * ITEM_H + 4;
        // The scope row sits just below the six-row list at rowY + 192 + 4.
        g.m_280056_(f_96547_, "生效范围(仅管理员):", px + CONTENT_X, toggleY + 4, 0xFFB0B0D0, false);
        ensureCdPersonalGlobalButton(px, toggleY);

        // 收起不在视图中的 EditBox
        for (int i = 0; i < rows.size(); i++) {
            // Runs after the draw loop so a row that has just scrolled out loses its boxes in the
            // same frame; they come back when the row is visible again.
            if (i < scrollOffset || i >= scrollOffset + VISIBLE_ROWS) {
                SkillRow row = rows.get(i);
                if (row.overrideField != null) m_169411_(row.overrideField);
                if (row.costField != null) m_169411_(row.costField);
            }
        }
    }

    /** CD 全局/个人开关按钮（仅 OP 可见/可用）。 */
    private void ensureCdPersonalGlobalButton(int px, int rowY) {
        // Created once; a click flips cdIsGlobal, stores it in ClientConfig at once and relabels
        // the button.
        if (cdPersonalGlobalButton == null) {
            cdPersonalGlobalButton = Button.m_253074_(Component.m_237119_(), b -> {
                cdIsGlobal = !cdIsGlobal;
                ClientConfig.setCdIsGlobal(cdIsGlobal);
                refreshCdGlobalLabel();
            }).m_252987_(px + CONTENT_X + 120, rowY, 80, 20).m_253136_();
        }
        cdPersonalGlobalButton.m_252865_(px + CONTENT_X + 120);
        cdPersonalGlobalButton.m_253211_(rowY);
        boolean isOp = f_96541_.f_91074_ != null && f_96541_.f_91074_.m_20310_(2);
        // For players failing the OP check the button is made inactive and removed from f_169369_
        // each frame, so it can't be clicked even after another path re-adds it.
        cdPersonalGlobalButton.f_93623_ = isOp;
        if (isOp && !f_169369_.contains(cdPersonalGlobalButton)) m_142416_(cdPersonalGlobalButton);
        if (!isOp) f_169369_.remove(cdPersonalGlobalButton);
        refreshCdGlobalLabel();
    }

    /**
     * Called after every toggle and every frame so the label follows cdIsGlobal.
     */
    private void refreshCdGlobalLabel() {
        if (cdPersonalGlobalButton != null) {
            cdPersonalGlobalButton.m_93666_(Component.m_237113_(cdIsGlobal ? "全局生效" : "个人生效"));
        }
    }

    /**
     * Five setting rows spaced 24 px apart from py + 58, followed by the visibility, note,
     * position and wheel rows further down.
     */
    private void renderHudTab(GuiGraphics g, int px, int py) {
        g.m_280056_(f_96547_, "HUD设置", px + CONTENT_X, py + 22, 0xFFB0A0D0, true);
        g.m_280056_(f_96547_, "调整下列界面元素的透明度(更改后按 O/ESC 保存):",
                px + CONTENT_X, py + 40, 0xFF8080A0, false);

        // 透明度行
        int alphaRowY = py + 58;
        drawAlphaRow(g, px, alphaRowY, "左上角 HUD 透明度(0.00-1.00):", alphaField);
        drawAlphaRow(g, px, alphaRowY + 24, "底部技能栏透明度(0.00-1.00):", hotbarField);
        drawAlphaRow(g, px, alphaRowY + 48, "右下角提示栏透明度(0.00-1.00):", hintsField);

        // HUD 大小 / 字体大小（缩放）
        drawAlphaRow(g, px, alphaRowY + 72, "HUD 大小(0.50-2.00):", hudScaleField);
        drawAlphaRow(g, px, alphaRowY + 96, "HUD 字体大小(0.50-2.00):", fontScaleField);

        // 注册输入框（避免重复添加）
        if (alphaField != null && !f_169369_.contains(alphaField)) m_142416_(alphaField);
        if (hotbarField != null && !f_169369_.contains(hotbarField)) m_142416_(hotbarField);
        if (hintsField != null && !f_169369_.contains(hintsField)) m_142416_(hintsField);
        if (hudScaleField != null && !f_169369_.contains(hudScaleField)) m_142416_(hudScaleField);
        if (fontScaleField != null && !f_169369_.contains(fontScaleField)) m_142416_(fontScaleField);

        // 显示/隐藏按钮行
        g.m_280056_(f_96547_, "界面元素显示/隐藏(点击按钮开关, 高亮=当前隐藏):",
                px + CONTENT_X, py + 184, 0xFFB0B0D0, false);
        ensureVisibilityButtons(px, py);

        // 说明
        g.m_280056_(f_96547_,
                "说明: 透明度设为 0 时仅背景/描边消失，文字、技能名与冷却倒计时仍可见。"
                        + "也可通过显示/隐藏按钮开关元素。",
                px + CONTENT_X, py + 228, 0xFFB0B0D0, false);

        // 状态栏位置切换按钮
        g.m_280056_(f_96547_, "状态栏位置(右上角显示时与右上角保持协调):",
                px + CONTENT_X, py + 254, 0xFFB0B0D0, false);
        ensurePositionButton(px, py);
        // 轮盘技能开关（仅 OP 可见/可用；非 OP 保留占位提示）
        if (f_96541_.f_91074_ != null && f_96541_.f_91074_.m_20310_(2)) {
            g.m_280056_(f_96547_, "切换轮盘技能(测试):", px + CONTENT_X, py + 276, 0xFFB0B0D0, false);
            ensureWheelToggleButton(px, py);
        } else {
            g.m_280056_(f_96547_, "轮盘技能: 仅管理员可用",
                    px + CONTENT_X, py + 276, 0xFFFF6A5A, false);
        }
    }

    /** 轮盘开关（OP 可见/可用）。 */
    private void ensureWheelToggleButton(int px, int py) {
        // The click flips the wheel setting in ClientConfig at once, independent of performSave.
        if (wheelToggleButton == null) {
            wheelToggleButton = Button.m_253074_(Component.m_237119_(), b -> {
                ClientConfig.setWheelEnabled(!ClientConfig.wheelEnabled());
                refreshWheelLabel();
            }).m_252987_(px + CONTENT_X, py + 294, 150, 20).m_253136_();
        }
        wheelToggleButton.m_252865_(px + CONTENT_X);
        wheelToggleButton.m_253211_(py + 294);
        if (!f_169369_.contains(wheelToggleButton)) m_142416_(wheelToggleButton);
        refreshWheelLabel();
    }

    private void refreshWheelLabel() {
        if (wheelToggleButton != null) {
            boolean on = ClientConfig.wheelEnabled();
            wheelToggleButton.m_93666_(Component.m_237113_(on ? "轮盘已开启" : "轮盘已关闭"));
        }
    }

    /**
     * Non-OP players still see and can edit these boxes, but performSave only collects them for OP
     * players.
     */
    private void renderEffectTab(GuiGraphics g, int px, int py) {
        g.m_280056_(f_96547_, "技能效果", px + CONTENT_X, py + 22, 0xFFB0A0D0, true);
        // 非 OP 仍可看到配置内容，但不会保存效果覆写
        boolean op = f_96541_.f_91074_ != null && f_96541_.f_91074_.m_20310_(2);
        g.m_280056_(f_96547_, op
                        ? "请配置以下效果(-1 = 默认,仅 OP 可保存):"
                        : "当前无管理员权限,本页配置仅 OP 可保存。",
                px + CONTENT_X, py + 40, op ? 0xFF8080A0 : 0xFFFF6A5A, false);

        // 伤害倍率行（-1 默认，可输小数）
        int rowY = py + 58;
        drawEffectRow(g, px, rowY, "技能伤害倍率(-1=默认,也可为小数):", damageField);
        // 黑闪概率行（单位 %，可输小数 0~100，100 = 100% 黑闪）
        drawEffectRow(g, px, rowY + 24, "黑闪概率(0 ~ 100, 100 = 100% 黑闪):", blackFlashField);

        int flightRowY = rowY + 48;
        g.m_280509_(px + CONTENT_X, flightRowY, px + PANEL_W - 8, flightRowY + 20, 0x30142030);
        g.m_280056_(f_96547_, "无下限飞行(1=开启,0=关闭,-1=默认开启):",
                px + CONTENT_X + 4, flightRowY + 4, 0xFFB0B0D0, false);
        // Created lazily on the first draw of this tab, seeded from the synced infinity_flight
        // value or -1.
        if (infinityFlightField == null) {
            infinityFlightField = new EditBox(f_96547_, 0, 0, 70, 18, Component.m_237119_());
            infinityFlightField.m_94144_(formatEffectValue(ClientCombatData.getEffectOverrides()
                    .m_128441_("infinity_flight") ? ClientCombatData.getEffectOverrides().m_128459_("infinity_flight") : -1));
            infinityFlightField.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        }
        infinityFlightField.m_252865_(px + CONTENT_X + 240);
        infinityFlightField.m_253211_(flightRowY + 1);
        infinityFlightField.m_94202_(0xFFFFD54A);
        if (!f_169369_.contains(infinityFlightField)) m_142416_(infinityFlightField);

        // 五条瞬移：开启开关 + 最远距离 + 冷却秒（-1 = 默认 50 / 5）
        int tpRowY = flightRowY + 24;
        // The teleport, cost and flight-cost rows continue the 24 px spacing: from py + 106 for
        // flight to py + 226 for flight cost, with the scope row at py + 254.
        g.m_280509_(px + CONTENT_X, tpRowY, px + PANEL_W - 8, tpRowY + 20, 0x30142030);
        g.m_280056_(f_96547_, "五条瞬移(1=开,0=关,-1=默认):",
                px + CONTENT_X + 4, tpRowY + 4, 0xFFB0B0D0, false);
        tpEnabledField.m_252865_(px + CONTENT_X + 240);
        tpEnabledField.m_253211_(tpRowY + 1);
        tpEnabledField.m_94202_(0xFFFFD54A);
        if (!f_169369_.contains(tpEnabledField)) m_142416_(tpEnabledField);

        int tpRowY2 = tpRowY + 24;
        g.m_280509_(px + CONTENT_X, tpRowY2, px + PANEL_W - 8, tpRowY2 + 20, 0x30142030);
        g.m_280056_(f_96547_, "瞬移最远距离(格,-1=默认 50):",
                px + CONTENT_X + 4, tpRowY2 + 4, 0xFFB0B0D0, false);
        tpDistanceField.m_252865_(px + CONTENT_X + 240);
        tpDistanceField.m_253211_(tpRowY2 + 1);
        tpDistanceField.m_94202_(0xFFFFD54A);
        if (!f_169369_.contains(tpDistanceField)) m_142416_(tpDistanceField);

        int tpRowY3 = tpRowY2 + 24;
        g.m_280509_(px + CONTENT_X, tpRowY3, px + PANEL_W - 8, tpRowY3 + 20, 0x30142030);
        g.m_280056_(f_96547_, "瞬移冷却(秒,-1=默认 5):",
                px + CONTENT_X + 4, tpRowY3 + 4, 0xFFB0B0D0, false);
        tpCdField.m_252865_(px + CONTENT_X + 240);
        tpCdField.m_253211_(tpRowY3 + 1);
        tpCdField.m_94202_(0xFFFFD54A);
        if (!f_169369_.contains(tpCdField)) m_142416_(tpCdField);

        int tpCostRowY = tpRowY3 + 24;
        g.m_280509_(px + CONTENT_X, tpCostRowY, px + PANEL_W - 8, tpCostRowY + 20, 0x30142030);
        g.m_280056_(f_96547_, "瞬移咒力消耗(默认 500):",
                px + CONTENT_X + 4, tpCostRowY + 4, 0xFFB0B0D0, false);
        tpCostField.m_252865_(px + CONTENT_X + 240);
        tpCostField.m_253211_(tpCostRowY + 1);
        tpCostField.m_94202_(0xFFFFD54A);
        if (!f_169369_.contains(tpCostField)) m_142416_(tpCostField);

        int flightCostRowY = tpCostRowY + 24;
        g.m_280509_(px + CONTENT_X, flightCostRowY, px + PANEL_W - 8, flightCostRowY + 20, 0x30142030);
        g.m_280056_(f_96547_, "飞行每秒咒力消耗(默认 10):",
                px + CONTENT_X + 4, flightCostRowY + 4, 0xFFB0B0D0, false);
        flightCostField.m_252865_(px + CONTENT_X + 240);
        flightCostField.m_253211_(flightCostRowY + 1);
        flightCostField.m_94202_(0xFFFFD54A);
        if (!f_169369_.contains(flightCostField)) m_142416_(flightCostField);

        // drawEffectRow positioned these two boxes; they are registered here.
        if (!f_169369_.contains(damageField)) m_142416_(damageField);
        if (!f_169369_.contains(blackFlashField)) m_142416_(blackFlashField);

        // 效果生效范围开关（放在瞬移下方）
        int toggleY = flightCostRowY + 28;
        g.m_280056_(f_96547_, "生效范围(仅管理员):", px + CONTENT_X, toggleY + 4, 0xFFB0B0D0, false);
        ensureEffectPersonalGlobalButton(px, toggleY);

        g.m_280056_(f_96547_, "说明: 黑闪概率 0~100,100=100%黑闪;无权限时输入也不会生效。",
                px + CONTENT_X, toggleY + 24, 0xFFB0B0D0, false);
    }

    /** 技能效果页的效果生效范围开关按钮。 */
    private void ensureEffectPersonalGlobalButton(int px, int rowY) {
        // Flips effectIsGlobal, stores it in ClientConfig and relabels, exactly as the character
        // tab button does.
        if (effectPersonalGlobalButton == null) {
            effectPersonalGlobalButton = Button.m_253074_(Component.m_237119_(), b -> {
                effectIsGlobal = !effectIsGlobal;
                ClientConfig.setEffectIsGlobal(effectIsGlobal);
                refreshEffectGlobalLabel();
            }).m_252987_(px + CONTENT_X + 90, rowY, 80, 20).m_253136_();
        }
        effectPersonalGlobalButton.m_252865_(px + CONTENT_X + 90);
        effectPersonalGlobalButton.m_253211_(rowY);
        boolean isOp = f_96541_.f_91074_ != null && f_96541_.f_91074_.m_20310_(2);
        effectPersonalGlobalButton.f_93623_ = isOp;
        if (isOp && !f_169369_.contains(effectPersonalGlobalButton)) m_142416_(effectPersonalGlobalButton);
        if (!isOp) f_169369_.remove(effectPersonalGlobalButton);
        refreshEffectGlobalLabel();
    }

    /**
     * Updates both scope buttons because the effect and character tabs share effectIsGlobal.
     */
    private void refreshEffectGlobalLabel() {
        String label = effectIsGlobal ? "全局生效" : "个人生效";
        if (effectPersonalGlobalButton != null) effectPersonalGlobalButton.m_93666_(Component.m_237113_(label));
        if (charPersonalGlobalButton != null) charPersonalGlobalButton.m_93666_(Component.m_237113_(label));
    }

    // ========== 调整角色页（按技能编号调整力量/血量/咒力，阶段/手指/九相图） ==========

    private void renderCharacterTab(GuiGraphics g, int px, int py, int mouseX, int mouseY) {
        // Rows come from rebuildCharRows for charEditTechnique; each visible row shows three
        // boxes, and the adj_ keys for that technique are rewritten on save.
        g.m_280056_(f_96547_, "角色调整(仅管理员)", px + CONTENT_X, py + 18, 0xFFB0A0D0, true);
        g.m_280056_(f_96547_, "输入术式编号编辑该角色的力量/血量/咒力(滚轮浏览):",
                px + CONTENT_X, py + 30, 0xFF8080A0, false);
        g.m_280056_(f_96547_, "角色术式编号:", px + CONTENT_X, py + 44, 0xFFB0B0D0, false);
        // Seeded from charEditTechnique whenever the box is still null at this point.
        if (charTechField == null) {
            charTechField = new EditBox(f_96547_, 0, 0, 70, 18, Component.m_237119_());
            charTechField.m_94144_(String.valueOf((long) charEditTechnique));
            charTechField.m_94153_(s -> s.matches("-?\\d*"));
        }
        charTechField.m_252865_(px + CONTENT_X + 130);
        charTechField.m_253211_(py + 42);
        charTechField.m_94202_(0xFFFFD54A);
        if (!f_169369_.contains(charTechField)) m_142416_(charTechField);
        if (charReloadButton == null) {
            // Empty or invalid text, such as a lone "-", leaves charEditTechnique unchanged; the
            // scroll position resets so a shorter list isn't left scrolled past its end.
            charReloadButton = Button.m_253074_(Component.m_237113_("加载此角色"), b -> {
                try {
                    charEditTechnique = Double.parseDouble(charTechField.m_94155_().trim());
                } catch (NumberFormatException ignored) {}
                charScrollOffset = 0;
                rebuildCharRows();
            }).m_252987_(px + CONTENT_X + 210, py + 42, 80, 18).m_253136_();
        }
        charReloadButton.m_252865_(px + CONTENT_X + 210);
        charReloadButton.m_253211_(py + 42);
        if (!f_169369_.contains(charReloadButton)) m_142416_(charReloadButton);

        // 表头：阶段 | 力量 | 血量 | 咒力
        int tableY = py + 66;
        g.m_280056_(f_96547_, "阶段", px + CONTENT_X, tableY, 0xFF8080A0, true);
        g.m_280056_(f_96547_, "力量", px + CONTENT_X + 150, tableY, 0xFFFF9A9A, true);
        g.m_280056_(f_96547_, "血量", px + CONTENT_X + 220, tableY, 0xFF6AFF6A, true);
        g.m_280056_(f_96547_, "咒力", px + CONTENT_X + 290, tableY, 0xFF52E0FF, true);
        // The first draw after opening builds the rows for the current target; setActiveTab sets
        // the same flag when it builds them itself.
        if (!charTabInited) {
            charTabInited = true;
            rebuildCharRows();
        }

        int rowY = tableY + 4;
        for (int i = 0; i < charRows.size(); i++) {
            int idx = i - charScrollOffset;
            if (idx < 0 || idx >= CHAR_VISIBLE_ROWS) continue;
            // Table rows start at py + 70 and are 24 px apart, eight per page.
            int ry = rowY + idx * CHAR_ROW_H;
            CharRow row = charRows.get(i);

            boolean hovered = mouseX >= px + CONTENT_X && mouseX < px + PANEL_W - 8
                    && mouseY >= ry && mouseY < ry + CHAR_ROW_H - 2;
            g.m_280509_(px + CONTENT_X, ry, px + PANEL_W - 8, ry + CHAR_ROW_H - 2, hovered ? 0x604488CC : 0x30142030);
            g.m_280056_(f_96547_, row.label, px + CONTENT_X + 4, ry + 4, 0xFFD0D0E0, true);

            // 三列输入框：力量 / 血量 / 咒力（延迟创建）
            int[] fieldXs = {px + CONTENT_X + 150, px + CONTENT_X + 220, px + CONTENT_X + 290};
            // The array holds copies of the row's references, so a newly created box is stored
            // back into the row by index; writing to the array alone would be lost.
            EditBox[] fields = {row.strField, row.hpField, row.ceField};
            for (int f = 0; f < 3; f++) {
                EditBox field = fields[f];
                if (field == null) {
                    field = new EditBox(f_96547_, fieldXs[f], ry + 2, 60, 18, Component.m_237119_());
                    // Seeded with initialValue, so -1 shows where the synced tag has no value for
                    // that key.
                    field.m_94144_(formatEffectValue(row.initialValue(f)));
                    field.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
                    if (f == 0) row.strField = field;
                    else if (f == 1) row.hpField = field;
                    else row.ceField = field;
                }
                field.m_252865_(fieldXs[f]);
                field.m_253211_(ry + 2);
                field.m_94202_(0xFFFFD54A);
                if (!f_169369_.contains(field)) m_142416_(field);
            }
        }

        // 滚动条
        if (charMaxScroll > 0) {
            int scrollBarX = px + PANEL_W - 8;
            // 192 equals CHAR_VISIBLE_ROWS × CHAR_ROW_H (8 × 24); both would need changing
            // together.
            int scrollBarH = 192;
            float ratio = (float) charScrollOffset / charMaxScroll;
            int handleH = Math.max(16, scrollBarH / Math.max(1, charRows.size()) * CHAR_VISIBLE_ROWS);
            int handleY = rowY + Math.round(ratio * (scrollBarH - handleH));
            g.m_280509_(scrollBarX, rowY, scrollBarX + 4, rowY + scrollBarH, 0x40303050);
            g.m_280509_(scrollBarX, handleY, scrollBarX + 4, handleY + handleH, 0xFF8860CC);
        }

        // 生效范围开关（与技能效果页共用状态）
        int toggleY = rowY + 192 + 4;
        // The scope row sits below the eight-row table at rowY + 196.
        g.m_280056_(f_96547_, "生效范围(仅管理员):", px + CONTENT_X, toggleY + 4, 0xFFB0B0D0, false);
        ensureCharPersonalGlobalButton(px, toggleY);

        // 收起不在视图中的输入框
        for (int i = 0; i < charRows.size(); i++) {
            // Removes boxes for rows outside the eight-row window; they are re-added when the rows
            // scroll back in.
            if (i < charScrollOffset || i >= charScrollOffset + CHAR_VISIBLE_ROWS) {
                CharRow row = charRows.get(i);
                if (row.strField != null) m_169411_(row.strField);
                if (row.hpField != null) m_169411_(row.hpField);
                if (row.ceField != null) m_169411_(row.ceField);
            }
        }

        g.m_280056_(f_96547_, "说明: 特级默认血量 150;其他特级 28、五条 30、虎杖 34。滚轮浏览全部阶段。",
                px + CONTENT_X, toggleY + 28, 0xFF8080A0, false);
    }

    /** 按当前编辑的术式编号重建条目：等级阶段 + 手指(部分角色) + 九相图(部分角色) */
    private void rebuildCharRows() {
        // Old rows' boxes are removed before the list is cleared, otherwise they would remain
        // registered with no row drawing them.
        for (CharRow row : charRows) {
            removeIfPresent(row.strField);
            removeIfPresent(row.hpField);
            removeIfPresent(row.ceField);
        }
        charRows.clear();
        // Rounded to a whole technique; 0 falls back to the player's own technique, and the
        // resolved number is what goes into the row keys.
        int tech = (int) Math.round(charEditTechnique);
        // 编号 0 时回退到玩家自身术式
        if (tech == 0 && f_96541_.f_91074_ != null) {
            var vars = f_96541_.f_91074_.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            if (vars != null) {
                tech = (int) Math.round(vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique);
            }
        }
        for (int i = 0; i < GRADE_LEVEL_VALUES.length; i++) {
            // Grade rows use the truncated level, so technique 6 at index 1 gets the key prefix
            // "adj_6_g13".
            charRows.add(new CharRow("adj_" + tech + "_g" + (long) GRADE_LEVEL_VALUES[i], GRADE_LABELS[i]));
        }
        // Extra rows change the length: technique 1 gets 8 + 20 = 28 rows and charMaxScroll 20,
        // technique 10 gets 17 and 9, any other gets 8 and 0.
        boolean fingerChar = tech == 1 || tech == 6 || tech == 21 || tech == 68;
        boolean wombChar = tech == 10;
        if (fingerChar) {
            for (int i = 1; i <= 20; i++) {
                charRows.add(new CharRow("adj_" + tech + "_f" + i, "手指" + i));
            }
        }
        if (wombChar) {
            for (int i = 1; i <= 9; i++) {
                charRows.add(new CharRow("adj_" + tech + "_w" + i, "九相图" + i));
            }
        }
        charMaxScroll = Math.max(0, charRows.size() - CHAR_VISIBLE_ROWS);
    }

    /**
     * Null-safe helper for rows whose boxes were never created.
     */
    private void removeIfPresent(EditBox box) {
        if (box != null) m_169411_(box);
    }

    /** 角色调整页的生效范围开关按钮（与技能效果页共用 effectIsGlobal）。 */
    private void ensureCharPersonalGlobalButton(int px, int rowY) {
        // Shares effectIsGlobal with the effect tab; toggling either button relabels both through
        // refreshEffectGlobalLabel.
        if (charPersonalGlobalButton == null) {
            charPersonalGlobalButton = Button.m_253074_(Component.m_237119_(), b -> {
                effectIsGlobal = !effectIsGlobal;
                ClientConfig.setEffectIsGlobal(effectIsGlobal);
                refreshEffectGlobalLabel();
            }).m_252987_(px + CONTENT_X + 150, rowY, 80, 20).m_253136_();
        }
        charPersonalGlobalButton.m_252865_(px + CONTENT_X + 150);
        charPersonalGlobalButton.m_253211_(rowY);
        boolean isOp = f_96541_.f_91074_ != null && f_96541_.f_91074_.m_20310_(2);
        charPersonalGlobalButton.f_93623_ = isOp;
        if (isOp && !f_169369_.contains(charPersonalGlobalButton)) m_142416_(charPersonalGlobalButton);
        if (!isOp) f_169369_.remove(charPersonalGlobalButton);
        refreshEffectGlobalLabel();
    }

    // ========== 其他调整页 ==========

    private void renderOtherTab(GuiGraphics g, int px, int py) {
        // Fame and strength are sent at once by their own buttons; the toggle boxes below are only
        // saved by performSave.
        g.m_280056_(f_96547_, "其他调整(仅管理员)", px + CONTENT_X, py + 22, 0xFFB0A0D0, true);
        g.m_280056_(f_96547_, "声望是升级所需的经验值,可在此自由调整自身的声望:",
                px + CONTENT_X, py + 40, 0xFF8080A0, false);

        // 声望
        int rowY = py + 60;
        g.m_280509_(px + CONTENT_X, rowY, px + PANEL_W - 8, rowY + 20, 0x30142030);
        g.m_280056_(f_96547_, "自身声望:", px + CONTENT_X + 4, rowY + 4, 0xFFB0B0D0, false);
        // Created empty here when m_7856_ had no player to seed it from.
        if (fameField == null) {
            fameField = new EditBox(f_96547_, 0, 0, 140, 18, Component.m_237119_());
            fameField.m_94153_(s -> s.matches("\\d*\\.?\\d*"));
        }
        fameField.m_252865_(px + CONTENT_X + 120);
        fameField.m_253211_(rowY + 1);
        fameField.m_94202_(0xFFFFD54A);
        if (!f_169369_.contains(fameField)) m_142416_(fameField);
        if (applyFameButton == null) {
            // Sends immediately, clamped at 0; blank or unparsable text, such as ".", sends
            // nothing.
            applyFameButton = Button.m_253074_(Component.m_237113_("应用声望"), b -> {
                try {
                    double fame = Double.parseDouble(fameField.m_94155_().trim());
                    ModMessages.sendToServer(new UpdateFamePacket(Math.max(0.0, fame)));
                } catch (NumberFormatException ignored) {}
            }).m_252987_(px + CONTENT_X + 280, rowY, 90, 20).m_253136_();
        }
        applyFameButton.m_252865_(px + CONTENT_X + 280);
        applyFameButton.m_253211_(rowY);
        if (!f_169369_.contains(applyFameButton)) m_142416_(applyFameButton);

        // 力量等级
        int strRowY = rowY + 30;
        g.m_280509_(px + CONTENT_X, strRowY, px + PANEL_W - 8, strRowY + 20, 0x30142030);
        g.m_280056_(f_96547_, "自身力量等级(0=移除,无上限):",
                px + CONTENT_X + 4, strRowY + 4, 0xFFB0B0D0, false);
        if (strengthField == null) {
            strengthField = new EditBox(f_96547_, 0, 0, 70, 18, Component.m_237119_());
            // The strength box always starts blank; nothing seeds it from synced data.
            strengthField.m_94144_("");
            strengthField.m_94153_(s -> s.matches("\\d*\\.?\\d*"));
        }
        strengthField.m_252865_(px + CONTENT_X + 200);
        strengthField.m_253211_(strRowY + 1);
        strengthField.m_94202_(0xFFFFD54A);
        if (!f_169369_.contains(strengthField)) m_142416_(strengthField);
        if (applyStrengthButton == null) {
            // Sends at once with negatives clamped to 0; the row label calls 0 the removal value.
            applyStrengthButton = Button.m_253074_(Component.m_237113_("应用力量"), b -> {
                try {
                    double value = Double.parseDouble(strengthField.m_94155_().trim());
                    ModMessages.sendToServer(new UpdateStrengthPacket(Math.max(0.0, value)));
                } catch (NumberFormatException ignored) {}
            }).m_252987_(px + CONTENT_X + 280, strRowY, 90, 20).m_253136_();
        }
        applyStrengthButton.m_252865_(px + CONTENT_X + 280);
        applyStrengthButton.m_253211_(strRowY);
        if (!f_169369_.contains(applyStrengthButton)) m_142416_(applyStrengthButton);

        // 自动反转术式
        int autoRctRowY = strRowY + 30;
        g.m_280509_(px + CONTENT_X, autoRctRowY, px + PANEL_W - 8, autoRctRowY + 20, 0x30142030);
        g.m_280056_(f_96547_, "自动反转术式(1=开启,0=关闭,默认关):",
                px + CONTENT_X + 4, autoRctRowY + 4, 0xFFB0B0D0, false);
        // Seeded with -1 when the key is absent; saving keeps only exact 0 or 1, so leaving -1
        // removes the key.
        if (autoRctField == null) {
            autoRctField = new EditBox(f_96547_, 0, 0, 60, 18, Component.m_237119_());
            autoRctField.m_94144_(formatEffectValue(ClientCombatData.getEffectOverrides()
                    .m_128441_("auto_rct") ? ClientCombatData.getEffectOverrides().m_128459_("auto_rct") : -1));
            autoRctField.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        }
        autoRctField.m_252865_(px + CONTENT_X + 240);
        autoRctField.m_253211_(autoRctRowY + 1);
        autoRctField.m_94202_(0xFFFFD54A);
        if (!f_169369_.contains(autoRctField)) m_142416_(autoRctField);

        // 咒灵保留
        int getoRowY = autoRctRowY + 30;
        g.m_280509_(px + CONTENT_X, getoRowY, px + PANEL_W - 8, getoRowY + 20, 0x30142030);
        g.m_280056_(f_96547_, "夏油杰死亡后咒灵保留(1=保留,0=消失,默认保留):",
                px + CONTENT_X + 4, getoRowY + 4, 0xFFB0B0D0, false);
        // Unlike the others, an absent key shows as 1, so saving without editing writes 1
        // explicitly.
        if (getoSpiritsField == null) {
            getoSpiritsField = new EditBox(f_96547_, 0, 0, 60, 18, Component.m_237119_());
            getoSpiritsField.m_94144_(formatEffectValue(ClientCombatData.getEffectOverrides()
                    .m_128441_("geto_spirits_persist") ? ClientCombatData.getEffectOverrides().m_128459_("geto_spirits_persist") : 1));
            getoSpiritsField.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        }
        getoSpiritsField.m_252865_(px + CONTENT_X + 240);
        getoSpiritsField.m_253211_(getoRowY + 1);
        getoSpiritsField.m_94202_(0xFFFFD54A);
        if (!f_169369_.contains(getoSpiritsField)) m_142416_(getoSpiritsField);

        // 原生技能
        int nativeRowY = getoRowY + 30;
        g.m_280509_(px + CONTENT_X, nativeRowY, px + PANEL_W - 8, nativeRowY + 20, 0x30142030);
        g.m_280056_(f_96547_, "原生技能(1=开启,0=关闭,默认关闭):",
                px + CONTENT_X + 4, nativeRowY + 4, 0xFFB0B0D0, false);
        // An absent key shows as 0, so saving without editing writes 0 explicitly.
        if (nativeSkillsField == null) {
            nativeSkillsField = new EditBox(f_96547_, 0, 0, 60, 18, Component.m_237119_());
            nativeSkillsField.m_94144_(formatEffectValue(ClientCombatData.getEffectOverrides()
                    .m_128441_("native_skills") ? ClientCombatData.getEffectOverrides().m_128459_("native_skills") : 0));
            nativeSkillsField.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        }
        nativeSkillsField.m_252865_(px + CONTENT_X + 240);
        nativeSkillsField.m_253211_(nativeRowY + 1);
        nativeSkillsField.m_94202_(0xFFFFD54A);
        if (!f_169369_.contains(nativeSkillsField)) m_142416_(nativeSkillsField);

        // 其他角色食用手指
        int allowRowY = nativeRowY + 30;
        g.m_280509_(px + CONTENT_X, allowRowY, px + PANEL_W - 8, allowRowY + 20, 0x30142030);
        g.m_280056_(f_96547_, "其他角色能否食用手指(1=允许,0=禁止,默认禁止):",
                px + CONTENT_X + 4, allowRowY + 4, 0xFFB0B0D0, false);
        if (allowFingerAllField == null) {
            allowFingerAllField = new EditBox(f_96547_, 0, 0, 60, 18, Component.m_237119_());
            allowFingerAllField.m_94144_(formatEffectValue(ClientCombatData.getEffectOverrides()
                    .m_128441_("allow_finger_all") ? ClientCombatData.getEffectOverrides().m_128459_("allow_finger_all") : 0));
            allowFingerAllField.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        }
        allowFingerAllField.m_252865_(px + CONTENT_X + 240);
        allowFingerAllField.m_253211_(allowRowY + 1);
        allowFingerAllField.m_94202_(0xFFFFD54A);
        if (!f_169369_.contains(allowFingerAllField)) m_142416_(allowFingerAllField);

        // 其他角色食用九相图
        int allowRowY2 = allowRowY + 30;
        g.m_280509_(px + CONTENT_X, allowRowY2, px + PANEL_W - 8, allowRowY2 + 20, 0x30142030);
        g.m_280056_(f_96547_, "其他角色能否食用九相图(1=允许,0=禁止,默认禁止):",
                px + CONTENT_X + 4, allowRowY2 + 4, 0xFFB0B0D0, false);
        if (allowWombAllField == null) {
            allowWombAllField = new EditBox(f_96547_, 0, 0, 60, 18, Component.m_237119_());
            allowWombAllField.m_94144_(formatEffectValue(ClientCombatData.getEffectOverrides()
                    .m_128441_("allow_womb_all") ? ClientCombatData.getEffectOverrides().m_128459_("allow_womb_all") : 0));
            allowWombAllField.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        }
        allowWombAllField.m_252865_(px + CONTENT_X + 240);
        allowWombAllField.m_253211_(allowRowY2 + 1);
        allowWombAllField.m_94202_(0xFFFFD54A);
        if (!f_169369_.contains(allowWombAllField)) m_142416_(allowWombAllField);

        g.m_280056_(f_96547_, "说明: 仅管理员可使用,生效后即时更新左上角 HUD 的声望展示与升级判定。",
                px + CONTENT_X, allowRowY2 + 30, 0xFF8080A0, false);
        g.m_280056_(f_96547_,
                "原生技能: 开启后禁止进入战斗模式, R/Z/X/V 等本体按键可用; 关闭后本体轮盘隐藏、R/Z/X/V 无反应。",
                px + CONTENT_X, allowRowY2 + 44, 0xFF8080A0, false);
    }

    /** 一行：阶段 / 手指N / 九相图N，列出 力量/血量/咒力 三个值 */
    private static class CharRow {
        /**
         * The row's key without its value suffix: "adj_<tech>_g<level>", "_f<n>" or "_w<n>";
         * "_str", "_hp" or "_ce" is appended for each value.
         */
        final String keyPrefix;      // adj_<tech>_<phase>
        final String label;
        /**
         * Boxes stay null until the row is first drawn; writeCharValue keeps the stored value for
         * a null box.
         */
        EditBox strField = null;
        EditBox hpField = null;
        EditBox ceField = null;

        CharRow(String keyPrefix, String label) {
            this.keyPrefix = keyPrefix;
            this.label = label;
        }

        /** 取某项当前覆写值（无则 -1 = 默认） */
        double initialValue(int which) {
            // Reads the synced tag on each call: prefix adj_6_g13 with which = 1 looks up
            // adj_6_g13_hp and returns -1 when it is absent.
            CompoundTag tag = ClientCombatData.getEffectOverrides();
            String suffix = (which == 0 ? "_str" : which == 1 ? "_hp" : "_ce");
            return tag.m_128441_(keyPrefix + suffix) ? tag.m_128459_(keyPrefix + suffix) : -1;
        }
    }

    /** 取力量覆写并格式化（无则空白，不显示 -1） */
    private String formatStrength(String key) {
        // Absent or non-positive values show as blank, others as truncated whole numbers, so 3.7
        // gives "3".
        double val = ClientCombatData.getEffectOverrides().m_128441_(key)
                ? ClientCombatData.getEffectOverrides().m_128459_(key) : -1;
        if (val <= 0) val = -1;           // 非正值视为默认
        return val == -1 ? "" : String.valueOf((int) val);
    }

    /**
     * Positions and colours the box only; callers register it. Same layout as drawAlphaRow, box at
     * content x + 230.
     */
    private void drawEffectRow(GuiGraphics g, int px, int rowY, String label, EditBox field) {
        g.m_280509_(px + CONTENT_X, rowY, px + PANEL_W - 8, rowY + 20, 0x30142030);
        g.m_280056_(f_96547_, label, px + CONTENT_X + 4, rowY + 4, 0xFFB0B0D0, false);
        if (field != null) {
            field.m_252865_(px + CONTENT_X + 230);
            field.m_253211_(rowY + 1);
            field.m_94202_(0xFFFFD54A);
        }
    }

    /** 创建/定位显示隐藏按钮，点击切换对应元素的隐藏状态。 */
    private void ensureVisibilityButtons(int px, int py) {
        // All four buttons are built together, so checking leftVisButton alone covers the rest.
        if (leftVisButton == null) {
            leftVisButton = Button.m_253074_(Component.m_237119_(), b -> {
                // Bits 1, 2 and 4 mark the left HUD, hotbar and hints as hidden, matching the
                // tests in refreshVisibilityLabels; each toggle applies immediately.
                ClientCombatData.toggleHiddenElement(1);
                refreshVisibilityLabels();
            }).m_252987_(px + CONTENT_X, py + 202, 90, 20).m_253136_();
            hotbarVisButton = Button.m_253074_(Component.m_237119_(), b -> {
                ClientCombatData.toggleHiddenElement(2);
                refreshVisibilityLabels();
            }).m_252987_(px + CONTENT_X + 93, py + 202, 90, 20).m_253136_();
            hintsVisButton = Button.m_253074_(Component.m_237119_(), b -> {
                ClientCombatData.toggleHiddenElement(4);
                refreshVisibilityLabels();
            }).m_252987_(px + CONTENT_X + 186, py + 202, 90, 20).m_253136_();
            // 【全部隐藏/显示】：全部可见时 → 点此全部隐藏(mask=0b111)；
            // 否则 → 点此恢复全部显示(mask=0 + 透明度1)。
            showAllVisButton = Button.m_253074_(Component.m_237119_(), b -> {
                // "All visible" means no hidden bits and all three alphas at least 0.999; in that
                // case the click hides everything with mask 7, otherwise it clears the mask and
                // resets the alphas to 1.
                boolean allVisible = ClientCombatData.getHiddenUiMask() == 0
                        && ClientConfig.leftHudAlpha() >= 0.999
                        && ClientConfig.hotbarAlpha() >= 0.999
                        && ClientConfig.hintsAlpha() >= 0.999;
                if (allVisible) {
                    ClientCombatData.setHiddenUiMask(7);                       // 隐藏全部
                } else {
                    ClientCombatData.setHiddenUiMask(0);                       // 显示全部
                    ClientConfig.setLeftHudAlpha(1.0);
                    ClientConfig.setHotbarAlpha(1.0);
                    ClientConfig.setHintsAlpha(1.0);
                    // The boxes are updated too because performSave parses them; without this, the
                    // next save would write the old alpha back.
                    if (alphaField != null) alphaField.m_94144_("1.00");
                    if (hotbarField != null) hotbarField.m_94144_("1.00");
                    if (hintsField != null) hintsField.m_94144_("1.00");
                }
                refreshVisibilityLabels();
            }).m_252987_(px + CONTENT_X + 279, py + 202, 90, 20).m_253136_();
        }
        leftVisButton.m_252865_(px + CONTENT_X);
        leftVisButton.m_253211_(py + 202);
        hotbarVisButton.m_252865_(px + CONTENT_X + 93);
        hotbarVisButton.m_253211_(py + 202);
        hintsVisButton.m_252865_(px + CONTENT_X + 186);
        hintsVisButton.m_253211_(py + 202);
        showAllVisButton.m_252865_(px + CONTENT_X + 279);
        showAllVisButton.m_253211_(py + 202);
        if (!f_169369_.contains(leftVisButton)) m_142416_(leftVisButton);
        if (!f_169369_.contains(hotbarVisButton)) m_142416_(hotbarVisButton);
        if (!f_169369_.contains(hintsVisButton)) m_142416_(hintsVisButton);
        if (!f_169369_.contains(showAllVisButton)) m_142416_(showAllVisButton);
        refreshVisibilityLabels();
    }

    private void refreshVisibilityLabels() {
        // Labels follow the mask bit by bit: mask 5 shows the left HUD and hints as hidden and the
        // hotbar as shown.
        int mask = ClientCombatData.getHiddenUiMask();
        if (leftVisButton != null) {
            leftVisButton.m_93666_(Component.m_237113_("左上角HUD: "
                    + ((mask & 1) != 0 ? "隐藏" : "显示")));
        }
        if (hotbarVisButton != null) {
            hotbarVisButton.m_93666_(Component.m_237113_("技能栏: "
                    + ((mask & 2) != 0 ? "隐藏" : "显示")));
        }
        if (hintsVisButton != null) {
            hintsVisButton.m_93666_(Component.m_237113_("提示栏: "
                    + ((mask & 4) != 0 ? "隐藏" : "显示")));
        }
        // 全部隐藏/显示：判定当前是否"全部可显示"(mask=0 且三透明度都≈1)
        if (showAllVisButton != null) {
            // Same test as the click handler, so the label names the action the next click will
            // take.
            boolean allVisible = ClientCombatData.getHiddenUiMask() == 0
                    && ClientConfig.leftHudAlpha() >= 0.999
                    && ClientConfig.hotbarAlpha() >= 0.999
                    && ClientConfig.hintsAlpha() >= 0.999;
            showAllVisButton.m_93666_(Component.m_237113_(allVisible ? "全部隐藏" : "全部显示"));
        }
    }

    /** 创建/定位状态栏位置切换按钮（左上角/右上角）。 */
    private void ensurePositionButton(int px, int py) {
        // Flips the stored corner in ClientConfig immediately and relabels.
        if (leftPosButton == null) {
            leftPosButton = Button.m_253074_(Component.m_237119_(), b -> {
                ClientConfig.setLeftHudRightPosition(!ClientConfig.leftHudRightPosition());
                refreshPositionLabel();
            }).m_252987_(px + CONTENT_X, py + 270, 150, 20).m_253136_();
        }
        leftPosButton.m_252865_(px + CONTENT_X);
        leftPosButton.m_253211_(py + 270);
        if (!f_169369_.contains(leftPosButton)) m_142416_(leftPosButton);
        refreshPositionLabel();
    }

    private void refreshPositionLabel() {
        if (leftPosButton != null) {
            leftPosButton.m_93666_(Component.m_237113_(ClientConfig.leftHudRightPosition() ? "右上角" : "左上角"));
        }
    }

    /**
     * Positions and colours one HUD box; registration is done by renderHudTab.
     */
    private void drawAlphaRow(GuiGraphics g, int px, int rowY, String label, EditBox field) {
        g.m_280509_(px + CONTENT_X, rowY, px + PANEL_W - 8, rowY + 20, 0x30142030);
        g.m_280056_(f_96547_, label, px + CONTENT_X + 4, rowY + 4, 0xFFB0B0D0, false);
        if (field != null) {
            field.m_252865_(px + CONTENT_X + 230);
            field.m_253211_(rowY + 1);
            field.m_94202_(0xFFFFD54A);
        }
    }

    // ========== 输入处理 ==========

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // On tabs 0 and 3 each wheel event moves one row whatever its magnitude and is consumed;
        // other tabs pass local coordinates to super.
        double[] lm = toLocalMouse(mouseX, mouseY);
        if (activeTab == 0) {
            // A positive delta scrolls up by one, clamped to 0..maxScroll, so at offset 0
            // scrolling up stays at 0.
            scrollOffset = Mth.m_14045_(scrollOffset + (delta > 0 ? -1 : 1), 0, maxScroll);
            return true;
        }
        // 调整角色页滚动
        if (activeTab == 3) {
            charScrollOffset = Mth.m_14045_(charScrollOffset + (delta > 0 ? -1 : 1), 0, charMaxScroll);
            return true;
        }
        return super.m_6050_(lm[0], lm[1], delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicks are converted to design space so they hit widgets at the positions they are drawn
        // in the scaled panel.
        double[] lm = toLocalMouse(mouseX, mouseY);
        return super.m_6375_(lm[0], lm[1], button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        double[] lm = toLocalMouse(mouseX, mouseY);
        return super.m_7979_(lm[0], lm[1], button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        double[] lm = toLocalMouse(mouseX, mouseY);
        return super.m_6348_(lm[0], lm[1], button);
    }

    @Override
    public boolean m_7933_(int key, int scancode, int mods) {
        // O 键 / ESC 关闭（保存）
        if (key == 256 || key == 79) {
            // Saves and closes; Enter below does the same even while a box is focused.
            onSave();
            return true;
        }
        // Enter 保存
        if (key == 257 || key == 335) {
            onSave();
            return true;
        }
        // All other keys go to super.
        return super.m_7933_(key, scancode, mods);
    }

    /**
     * Shared by onSave and m_7379_ so a close saves once; the save button does not set it.
     */
    private boolean saveDone = false;

    /** 关闭（按 O/ESC）= 保存。 */
    private void onSave() {
        // The flag is set before m_7379_ runs, so m_7379_ finds it set and only closes.
        if (!saveDone) {
            saveDone = true;
            performSave();
        }
        m_7379_();
    }

    /** 执行与关闭解耦的保存（设置 hudAlpha/hotbar/hints + 网包下发技能/效果）。 */
    private void performSave() {
        // 非 OP 不收集 CD 覆写/效果覆写，不发服务端网包，仅保存本地透明度/缩放
        boolean isOp = f_96541_.f_91074_ != null && f_96541_.f_91074_.m_20310_(2);
        // 写各 UI 元素透明度 —— 人人可调
        if (alphaField != null) {
            // Text that fails to parse, such as empty or ".", leaves the stored alpha as it was;
            // the same holds for the other HUD values below.
            try {
                double a = Double.parseDouble(alphaField.m_94155_().trim());
                ClientConfig.setLeftHudAlpha(a);
            } catch (NumberFormatException ignored) {}
        }
        if (hotbarField != null) {
            try {
                double a = Double.parseDouble(hotbarField.m_94155_().trim());
                ClientConfig.setHotbarAlpha(a);
            } catch (NumberFormatException ignored) {}
        }
        if (hintsField != null) {
            try {
                double a = Double.parseDouble(hintsField.m_94155_().trim());
                ClientConfig.setHintsAlpha(a);
            } catch (NumberFormatException ignored) {}
        }
        // HUD 大小 / 字体大小 —— 人人可调
        if (hudScaleField != null) {
            try {
                double s = Double.parseDouble(hudScaleField.m_94155_().trim());
                ClientConfig.setHudScale(s);
            } catch (NumberFormatException ignored) {}
        }
        if (fontScaleField != null) {
            try {
                double s = Double.parseDouble(fontScaleField.m_94155_().trim());
                ClientConfig.setHudFontScale(s);
            } catch (NumberFormatException ignored) {}
        }

        // 写冷却覆写 + 咒力覆写到网包 —— 仅 OP
        if (isOp) {
            // Starts from m_6426_ of each synced tag, so keys of rows that were never shown go out
            // in the packet unchanged.
            CompoundTag overrides = ClientCombatData.getCooldownOverrides().m_6426_();
            CompoundTag costOverrides = ClientCombatData.getCostOverrides().m_6426_();
            for (SkillRow row : rows) {
                // A row never scrolled into view has no boxes yet and keeps its stored values.
                if (row.overrideField == null) continue;
                // 读取每行独立的 EditBox 文本
                double seconds;
                try {
                    // Empty text or a failed parse (such as "-") becomes -1 and removes the key;
                    // "0" is kept and, per the footer hint, means no cooldown.
                    String text = row.overrideField != null ? row.overrideField.m_94155_() : "";
                    seconds = text.isEmpty() ? -1.0 : Double.parseDouble(text.trim());
                } catch (NumberFormatException e) {
                    seconds = -1;
                }
                if (seconds >= 0) {
                    overrides.m_128347_(row.key, seconds);
                } else {
                    overrides.m_128473_(row.key);
                }
                // 咒力覆写：仅正整数写入
                long cost;
                try {
                    String text = row.costField != null ? row.costField.m_94155_() : "";
                    cost = text.isEmpty() ? 0 : Long.parseLong(text);
                } catch (NumberFormatException e) { cost = 0; }
                // Only positive costs are written; 0 or blank leaves whatever the starting tag
                // already had for the key.
                if (cost > 0) costOverrides.m_128356_(row.key, cost);
            }
            // Both packets carry the same cdIsGlobal scope and are sent on every OP save, even if
            // nothing changed.
            ModMessages.sendToServer(new UpdateCooldownOverridePacket(overrides, cdIsGlobal));
            ModMessages.sendToServer(new UpdateCostOverridePacket(costOverrides, cdIsGlobal));
        }

        // 效果覆写：基于当前已同步值 → 覆盖各项效果 → 网包上传 —— 仅 OP
        CompoundTag effectOverrides = ClientCombatData.getEffectOverrides().m_6426_();
        // All effect collection below sits inside this block, which closes just before the final
        // send.
        if (isOp) {
        try {
            // Blank or invalid text leaves the key untouched, -1 removes it, and 1.5 stores 1.5.
            double dv = damageField != null ? Double.parseDouble(damageField.m_94155_().trim()) : -1;
            if (dv >= 0) effectOverrides.m_128347_("damage", dv); else effectOverrides.m_128473_("damage");
        } catch (NumberFormatException ignored) {}
        try {
            // Same rule as damage; the tab presents the value as a percentage from 0 to 100.
            double bv = blackFlashField != null ? Double.parseDouble(blackFlashField.m_94155_().trim()) : -1;
            if (bv >= 0) effectOverrides.m_128347_("blackflash", bv); else effectOverrides.m_128473_("blackflash");
        } catch (NumberFormatException ignored) {}
        // The flight box and the other tab's boxes are built when their tab is first drawn; until
        // then the copied keys stay as they are.
        if (infinityFlightField != null) {
            try {
                double inf = Double.parseDouble(infinityFlightField.m_94155_().trim());
                // Only an exact 0 or 1 is stored; -1, 2 or 0.5 remove the key.
                if (inf == 0 || inf == 1) effectOverrides.m_128347_("infinity_flight", inf);
                else effectOverrides.m_128473_("infinity_flight");
            } catch (NumberFormatException ignored) {}
        }
        // 其他页开关（0/1 写入，其余清除）
        if (autoRctField != null) {
            // One guard covers all five boxes because renderOtherTab creates them in the same
            // pass.
            try {
                double rct = Double.parseDouble(autoRctField.m_94155_().trim());
                if (rct == 0 || rct == 1) effectOverrides.m_128347_("auto_rct", rct);
                else effectOverrides.m_128473_("auto_rct");
            } catch (NumberFormatException ignored) {}
            try {
                double geto = Double.parseDouble(getoSpiritsField.m_94155_().trim());
                if (geto == 0 || geto == 1) effectOverrides.m_128347_("geto_spirits_persist", geto);
                else effectOverrides.m_128473_("geto_spirits_persist");
            } catch (NumberFormatException ignored) {}
            try {
                double ns = Double.parseDouble(nativeSkillsField.m_94155_().trim());
                if (ns == 0 || ns == 1) effectOverrides.m_128347_("native_skills", ns);
                else effectOverrides.m_128473_("native_skills");
            } catch (NumberFormatException ignored) {}
            try {
                double af = Double.parseDouble(allowFingerAllField.m_94155_().trim());
                if (af == 0 || af == 1) effectOverrides.m_128347_("allow_finger_all", af);
                else effectOverrides.m_128473_("allow_finger_all");
            } catch (NumberFormatException ignored) {}
            try {
                double aw = Double.parseDouble(allowWombAllField.m_94155_().trim());
                if (aw == 0 || aw == 1) effectOverrides.m_128347_("allow_womb_all", aw);
                else effectOverrides.m_128473_("allow_womb_all");
            } catch (NumberFormatException ignored) {}
        }
        // 五条瞬移：开关(1/0/-1) + 距离 + 冷却秒（-1 = 默认，清除）
        try {
            // The enabled flag keeps only 0 or 1, while distance, cooldown and the costs need a
            // value above 0, so typing "0" as a cooldown removes the key and falls back to the
            // default.
            double en = tpEnabledField != null ? Double.parseDouble(tpEnabledField.m_94155_().trim()) : -1;
            if (en == 0 || en == 1) effectOverrides.m_128347_("gojo_teleport_enabled", en);
            else effectOverrides.m_128473_("gojo_teleport_enabled");
        } catch (NumberFormatException ignored) {}
        try {
            double d = tpDistanceField != null ? Double.parseDouble(tpDistanceField.m_94155_().trim()) : -1;
            if (d > 0) effectOverrides.m_128347_("gojo_teleport_distance", d); else effectOverrides.m_128473_("gojo_teleport_distance");
        } catch (NumberFormatException ignored) {}
        try {
            double c = tpCdField != null ? Double.parseDouble(tpCdField.m_94155_().trim()) : -1;
            if (c > 0) effectOverrides.m_128347_("gojo_teleport_cd", c); else effectOverrides.m_128473_("gojo_teleport_cd");
        } catch (NumberFormatException ignored) {}
        try {
            double c = tpCostField != null ? Double.parseDouble(tpCostField.m_94155_().trim()) : -1;
            if (c > 0) effectOverrides.m_128347_("gojo_teleport_cost", c); else effectOverrides.m_128473_("gojo_teleport_cost");
        } catch (NumberFormatException ignored) {}
        try {
            double c = flightCostField != null ? Double.parseDouble(flightCostField.m_94155_().trim()) : -1;
            if (c > 0) effectOverrides.m_128347_("infinity_flight_cost", c); else effectOverrides.m_128473_("infinity_flight_cost");
        } catch (NumberFormatException ignored) {}

        // 调整角色：按当前编辑的技能编号替换该技能全部 adj_<id>_* 项
        if (charTabInited) {
            // Rounds the edited technique, drops every key that starts with its prefix, then
            // writes the rows again, so a value set to -1 ends up absent.
            int tech = (int) Math.round(charEditTechnique);
            String base = "adj_" + tech + "_";
            // 删除该技能旧的角色调整项
            List<String> toRemove = new ArrayList<>();
            // Keys are collected first and removed afterwards, so the tag is not changed while its
            // key set is being iterated.
            for (String key : effectOverrides.m_128431_()) {
                if (key.startsWith(base)) toRemove.add(key);
            }
            for (String key : toRemove) effectOverrides.m_128473_(key);
            // 写入当前输入框（-1 = 默认，不写入）
            for (CharRow row : charRows) {
                writeCharValue(effectOverrides, row.keyPrefix, "_str", row.strField);
                writeCharValue(effectOverrides, row.keyPrefix, "_hp", row.hpField);
                writeCharValue(effectOverrides, row.keyPrefix, "_ce", row.ceField);
            }
        }
        }
        // 下发效果覆写 —— 仅 OP
        if (isOp) {
            // Sent with effectIsGlobal, the scope both the effect and character tabs toggle.
            ModMessages.sendToServer(new UpdateEffectOverridePacket(effectOverrides, effectIsGlobal));
        }
    }

    /** 写入一个角色调整值（-1/空 = 不写入，走默认；从未显示的行保留已存的值）。 */
    private static void writeCharValue(CompoundTag tag, String keyPrefix, String suffix, EditBox field) {
        // A row with no box keeps its stored value: field null and adj_6_g13_str stored as 40
        // writes 40; an empty box or "-1" removes the key; "25" writes 25.
        CompoundTag stored = ClientCombatData.getEffectOverrides();
        double value = field == null && stored.m_128441_(keyPrefix + suffix) ? stored.m_128459_(keyPrefix + suffix) : -1;
        if (field != null) {
            try {
                String text = field.m_94155_().trim();
                // A failed parse, such as "-", keeps the previous value, which is the default -1
                // for a row that has a box.
                value = text.isEmpty() ? -1 : Double.parseDouble(text);
            } catch (NumberFormatException ignored) {}
        }
        if (value >= 0) tag.m_128347_(keyPrefix + suffix, value);
        else tag.m_128473_(keyPrefix + suffix);
    }

    @Override
    public void m_7379_() {
        // 关闭时确保保存只执行一次
        if (!saveDone) {
            // Covers closes that don't go through onSave; the flag stops a second save after
            // onSave.
            saveDone = true;
            performSave();
        }
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() { return false; }

    // ========== 内部类 ==========

    /** 技能行：持有本行的输入框 */
    private static class SkillRow {
        /**
         * The synced data the row was built from; its name and cost are used for drawing and the
         * change highlight.
         */
        final SyncBindingsPacket.SkillBindingsData skill;
        final String key;
        /**
         * Native cooldown in ticks; buildRows compares it together with the two override values to
         * decide whether the row can be reused.
         */
        final long nativeCooldown;
        final double overrideSeconds;      // 覆写冷却（秒），-1 = 默认
        final long costOverrideValue;      // 覆写咒力（点），0 = 不修改
        EditBox overrideField = null;      // 本行独有的冷却覆写输入框
        EditBox costField = null;          // 本行独有的咒力覆写输入框

        SkillRow(SyncBindingsPacket.SkillBindingsData skill, String key, long nativeCooldown,
                double overrideSeconds, long costOverrideValue) {
            this.skill = skill;
            this.key = key;
            this.nativeCooldown = nativeCooldown;
            this.overrideSeconds = overrideSeconds;
            this.costOverrideValue = costOverrideValue;
        }
    }

    // ========== 静态工具 ==========

    /** 格式化秒数为输入框文本：-1 显示为 "-1"，整数不显示小数点，否则保留两位。 */
    private static String formatSeconds(double seconds) {
        // -1 stays "-1", whole numbers drop the decimal (3.0 → "3"), others round to two places
        // with trailing zeros trimmed (2.5 → "2.5", 1.256 → "1.26").
        if (seconds == -1) return "-1";
        if (seconds == Math.floor(seconds)) return String.valueOf((long) seconds);
        return String.format("%.2f", seconds).replaceAll("0+$", "").replaceAll("\\.$", "");
    }
    /** 格式化效果倍率为输入框文本：-1 显示为 "-1"，整数不显示小数点，否则保留两位。 */
    private static String formatEffectValue(double value) {
        // Same rules as formatSeconds: only an exact -1 shows as "-1", and -2.5 becomes "-2.5".
        if (value == -1) return "-1";
        if (value == Math.floor(value)) return String.valueOf((long) value);
        return String.format("%.2f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
