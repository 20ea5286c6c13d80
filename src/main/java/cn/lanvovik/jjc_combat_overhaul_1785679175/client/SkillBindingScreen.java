/*
 * Client-side screen for assigning the skills of one technique to nine key slots on each of two
 * pages. The left panel lists the skills for currentTechnique. The right panel shows the 3×3 slot
 * grid for currentPage, reading bindings from ClientCombatData. Clicks, drags, wheel scrolls and
 * keys become BindSkillPacket, UnbindSkillPacket, SwapSkillsPacket and ClearPagePacket messages to
 * the server, while page, technique and scroll changes stay local to the screen. Rendering and
 * every input handler share one layout built from panelX/panelY and scale it about the screen
 * centre, so mouse positions are first converted by toLocalMouse. A drag begins in m_6375_ through
 * draggingSkill or dragFromSlot and ends in m_6348_, and renderSlotGrid must run before
 * renderInfoBar because it sets hoveredSlot.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.client;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillCostCalculator;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.BindSkillPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ClearPagePacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ModMessages;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.RequestSkillListPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SwapSkillsPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncBindingsPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.UnbindSkillPacket;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Technique-scoped binding screen; 1/2 paging, drag bind, mouse wheel scroll, technique switching. */
public class SkillBindingScreen extends Screen {

    /**
     * Page indexes run 0..MAX_PAGES-1; tab clicks and the Caps Lock key (modulo MAX_PAGES) keep
     * currentPage inside that range.
     */
    private static final int MAX_PAGES = 2;
    /**
     * Nine slots fill the GRID_COLS=3 grid as three rows, cap the bind-all loop, and match the
     * number keys 1-9, which map to slots 0-8.
     */
    private static final int SLOTS_PER_PAGE = 9;

    /**
     * Fixed panel size in unscaled units; screenScale shrinks the view so this 560×396 rectangle
     * fits the window.
     */
    private static final int PANEL_W = 560;
    private static final int PANEL_H = 396;

    /**
     * Slot pitch is SLOT_SIZE + SLOT_GAP = 46, used by slotRect for both columns and rows.
     */
    private static final int SLOT_SIZE = 40;
    private static final int SLOT_GAP = 6;
    private static final int GRID_COLS = 3;

    /**
     * Height of the left list panel, shared by the renderer, both list hit tests and the
     * wheel-scroll bounds check.
     */
    private static final int LIST_H = 220;

    private final Minecraft mc;
    private int currentPage = 0;
    /**
     * Technique ids are doubles, so every comparison in this class uses a 0.0001 tolerance instead
     * of ==; 0 is kept when no player variables were readable.
     */
    private double currentTechnique = 0;

    /**
     * Slot under the mouse in the last frame, or -1; renderSlotGrid writes it and renderInfoBar
     * reads it in the same frame.
     */
    private int hoveredSlot = -1;
    /**
     * Number of list entries skipped from the top; m_6050_ clamps it to 0..maxScroll() and
     * technique switches reset it to 0.
     */
    private int listScroll = 0;

    /**
     * Countdown for re-requesting the skill list; because it starts at 0, the first m_86600_ call
     * already sends a request.
     */
    private int skillListRefreshTicks = 0;

    /** Skill being dragged (left list -> slot). */
    private SyncBindingsPacket.SkillBindingsData draggingSkill = null;
    /** Slot index being dragged (swap within grid). */
    private int dragFromSlot = -1;

    /**
     * Built lazily in renderBindAllButton, because its position depends on panelX/panelY, which
     * are only known once the screen has a size.
     */
    private Button bindAllButton = null;

    /**
     * The title key passed to super is the same one renderTitle draws at the top of the panel.
     */
    public SkillBindingScreen() {
        super(Component.m_237115_("screen.jjc_combat_overhaul_1785679175.skill_binding"));
        // The client instance is kept once and used for player capability reads, the GUI tick
        // counter and cost calculation.
        this.mc = Minecraft.m_91087_();
    }

    /**
     * Starts on the technique that is currently active: the second one when the SecondTechnique
     * flag is set, otherwise the first. If there is no player or no variables, it stays at 0. It
     * then asks the server for that technique's skill list.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        if (mc.f_91074_ != null) {
            JujutsucraftModVariables.PlayerVariables vars = mc.f_91074_.getCapability(
                    JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(null);
            if (vars != null) {
                currentTechnique = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
            }
        }
        requestSkillList();
    }

    private void requestSkillList() {
        // The request carries only the technique id; the reply is read later through
        // ClientCombatData.getAvailableSkills(currentTechnique).
        ModMessages.sendToServer(new RequestSkillListPacket(currentTechnique));
    }

    /**
     * Each call counts skillListRefreshTicks down, and on reaching 0 it resets the counter to 20
     * and re-requests the list, so the list is refreshed once every 20 calls while the screen is
     * open.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        skillListRefreshTicks--;
        if (skillListRefreshTicks <= 0) {
            skillListRefreshTicks = 20;
            requestSkillList();
        }
    }

    /** True only when the technique is the player's second technique and not also the first one. */
    private boolean isSecondTechnique(double technique) {
        // Without a player or its variables, every bind is sent with the second-technique flag
        // false.
        if (mc.f_91074_ == null) return false;
        JujutsucraftModVariables.PlayerVariables vars = mc.f_91074_.getCapability(
                JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return false;
        // Example: first technique 3.0, second 7.0 gives true for 7.0 and false for 3.0; if both
        // are 7.0 the result is false, so a technique shared by both slots counts as the first.
        return Math.abs(vars.PlayerCurseTechnique2 - technique) < 0.0001
                && Math.abs(vars.PlayerCurseTechnique - technique) >= 0.0001;
    }

    // -------------------- Layout --------------------

    private int panelX() { return (this.f_96543_ - PANEL_W) / 2; }
    /**
     * Both panel coordinates centre the fixed panel in unscaled screen space, e.g. width 800 gives
     * x = (800-560)/2 = 120. Every rect helper and hit test derives from these two values.
     */
    private int panelY() { return (this.f_96544_ - PANEL_H) / 2; }

    /**
     * Example: a slot rect {300, 150, 40} spans x 300..339 and y 150..339? No: y uses r[2] as
     * well, so y 150..189; a clear rect {240, 290, 150, 18} spans y 290..307. Right and bottom
     * edges are exclusive.
     */
    private static boolean inside(double mx, double my, int[] r) {
        // A 3-element rect {x, y, size} is square; a 4-element rect (clear button, page tab) uses
        // r[3] as its height.
        return mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[r.length > 3 ? 3 : 2];
    }

    // ==================== Rendering ====================

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // 绘制全屏半透明背景
        renderBgTexture(g);

        // 屏幕中心缩放（局域鼠标坐标换算）
        float s = this.screenScale();
        // The mouse is mapped into the unscaled layout once per frame and rounded, so hover checks
        // in every render helper match the scaled drawing.
        double[] lm = this.toLocalMouse(mouseX, mouseY);
        int lmx = (int) Math.round(lm[0]), lmy = (int) Math.round(lm[1]);
        // The translate, scale, translate sequence scales about the screen centre, which is the
        // same pivot toLocalMouse inverts. The push is skipped at scale 1, so the pop at the end
        // is guarded by the same test.
        if (s != 1.0F) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(this.f_96543_ / 2.0F, this.f_96544_ / 2.0F, 0.0F);
            g.m_280168_().m_85841_(s, s, 1.0F);
            g.m_280168_().m_252880_(-this.f_96543_ / 2.0F, -this.f_96544_ / 2.0F, 0.0F);
        }

        // These origins must stay in step with the hard-coded offsets in slotRect, pageTabRect,
        // clearButtonRect, hitTestSkillList and the technique-tab test in m_6375_.
        int px = panelX(), py = panelY();

        // 绘制主面板背景
        renderPanelBackground(g, px, py, PANEL_W, PANEL_H, partialTick);

        // 绘制标题与技术切换标签
        renderTitle(g, px, py, partialTick);
        renderTechniqueTabs(g, px, py, lmx, lmy, partialTick);

        // 绘制中央分割线
        renderDivider(g, px + 212, py + 50, 220);

        // 绘制左侧技能列表面板
        renderSkillListPanel(g, px + 10, py + 50, 190, LIST_H, lmx, lmy, partialTick);

        // 绘制右侧绑定槽网格与页签
        renderPageTabs(g, px + 224, py + 50, partialTick);
        // Must run before renderInfoBar, which reads the hoveredSlot this call sets.
        renderSlotGrid(g, px + 224, py + 92, lmx, lmy, partialTick);
        renderClearButton(g, px + 224, py + 232, lmx, lmy, partialTick);

        // The x/y arguments are not used for placement; the button is positioned from
        // clearButtonRect, 6 units to its right.
        renderBindAllButton(g, px + 224, py + 232, lmx, lmy, partialTick);

        // 绘制底部详情信息条
        renderInfoBar(g, px + 10, py + 272, PANEL_W - 20, lmx, lmy);

        // 绘制帮助提示文本
        renderHelpText(g, px, py + PANEL_H - 52, PANEL_W);

        // Local mouse coordinates are passed so the added bind-all button is hovered and drawn in
        // the same scaled space as the custom layers.
        super.m_88315_(g, lmx, lmy, partialTick);
        // Pops only when the matrix was pushed above, keeping the pose stack balanced.
        if (s != 1.0F) g.m_280168_().m_85849_();
    }

    /** 缩放后鼠标事件的局域坐标。 */
    private double[] toLocalMouse(double mx, double my) {
        float s = this.screenScale();
        // Inverse of the centre scaling: with width 800 and s = 0.8, a raw x of 600 maps to 400 +
        // (600-400)/0.8 = 650.
        return new double[] { this.f_96543_ / 2.0 + (mx - this.f_96543_ / 2.0) / s,
                this.f_96544_ / 2.0 + (my - this.f_96544_ / 2.0) / s };
    }

    /** 窗口缩放因子，按屏幕尺寸限制范围。 */
    private float screenScale() {
        // Starts from HudOverlay.screenScale() and never scales up past what the window fits.
        // Example: a 480×360 window gives min(480/560, 360/396) = min(0.857, 0.909) = 0.857. A
        // 300-wide window would give 0.536, but the 0.6 floor wins, so the panel can then be wider
        // than the window.
        float s = HudOverlay.screenScale();
        // 确保面板不会超出屏幕边界
        s = Math.min(s, Math.min(this.f_96543_ / (float) PANEL_W, this.f_96544_ / (float) PANEL_H));
        return Math.max(0.6F, s);
    }

    private void renderBgTexture(GuiGraphics g) {
        m_280273_(g);
        // After the standard background call, a full-window fill with alpha 0xCC darkens whatever
        // is behind the screen.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xCC0A0E18);
    }

    private void renderPanelBackground(GuiGraphics g, int x, int y, int w, int h, float partialTick) {
        // 外阴影
        for (int i = 0; i < 5; i++) {
            // Five rings grow outward by one unit each, with alpha falling 0x32, 0x28, 0x1E, 0x14,
            // 0x0A; the OR with 0x08000000 raises the top byte further, e.g. 0x32 becomes 0x3A.
            int alpha = 0x32 - i * 0x0A;
            g.m_280509_(x - 2 - i, y - 2 - i, x + w + 2 + i, y + h + 2 + i, (0x08000000 | (Math.max(0, alpha) << 24)));
        }

        // 主背景填充
        g.m_280024_(x, y, x + w, y + h, 0xD80C1220, 0xD81A1A2E);

        // 脉动边框
        float pulse = (float) (Math.sin((mc.f_91065_.m_93079_() + partialTick) * 0.08F) * 0.5 + 0.5);
        // pulse = sin(t·0.08)·0.5 + 0.5 stays within 0..1, so the border colour swings between the
        // two endpoints as the GUI counter advances.
        int borderColor = lerpColor(0xFF2A1A4E, 0xFF5A3A9E, pulse);
        g.m_280637_(x, y, w, h, borderColor);

        // 内边框
        g.m_280637_(x + 1, y + 1, w - 2, h - 2, 0x408860EE);
    }

    private void renderTitle(GuiGraphics g, int panelX, int panelY, float partialTick) {
        Component title = Component.m_237115_("screen.jjc_combat_overhaul_1785679175.skill_binding");
        g.m_280653_(this.f_96547_, title, panelX + PANEL_W / 2, panelY + 26, 0xFFD4A0FF);

        // 副标题
        String subtitle = "✦ 咒術回戦 技能组合 ✦";
        g.m_280137_(this.f_96547_, subtitle, panelX + PANEL_W / 2, panelY + 39, 0xFF8060C0);
    }

    // ==================== Technique tabs ====================

    private List<Double> getPlayerTechniques() {
        // Insertion order decides tab order, so the first technique becomes tab 1, and equal ids
        // collapse into one tab.
        Set<Double> set = new LinkedHashSet<>();
        if (mc.f_91074_ != null) {
            JujutsucraftModVariables.PlayerVariables vars = mc.f_91074_.getCapability(
                    JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            if (vars != null) {
                // Values of 0 or below are skipped, so a player with no technique gets no tab from
                // the variables.
                if (vars.PlayerCurseTechnique > 0) set.add(vars.PlayerCurseTechnique);
                if (vars.PlayerCurseTechnique2 > 0) set.add(vars.PlayerCurseTechnique2);
            }
            // Techniques that appear only in stored bindings also get tabs. A key of three
            // underscore-separated parts whose first part parses, e.g. "7_0_2", adds 7.0; keys of
            // any other shape, or with an unparsable first part, are ignored.
            for (String key : ClientCombatData.getBindings().keySet()) {
                String[] parts = key.split("_");
                if (parts.length == 3) {
                    try {
                        double t = Double.parseDouble(parts[0]);
                        if (t > 0) set.add(t);
                    } catch (NumberFormatException ignored) {}
                }
                // Stops gathering once five techniques are known, matching the five 90-unit tabs
                // that fit in the panel width.
                if (set.size() >= 5) break;
            }
        }
        // The fallback tab 0.0 keeps the list non-empty, so tab rendering and the C key always
        // have an entry.
        if (set.isEmpty()) set.add(0.0);
        List<Double> list = new ArrayList<>(set);
        if (list.size() > 5) list = new ArrayList<>(list.subList(0, 5));
        return list;
    }

    private void renderTechniqueTabs(GuiGraphics g, int px, int py, int mouseX, int mouseY, float partialTick) {
        List<Double> techniques = getPlayerTechniques();

        for (int i = 0; i < techniques.size(); i++) {
            double tech = techniques.get(i);
            // Tabs are 84×18 at a 90-unit pitch; m_6375_ repeats the same geometry for clicks, so
            // the two must change together.
            int tx = px + 10 + i * 90, ty = py + 2;
            boolean active = Math.abs(tech - currentTechnique) < 0.0001;
            boolean hovered = mouseX >= tx && mouseX < tx + 84 && mouseY >= ty && mouseY < ty + 18;

            // 标签背景
            g.m_280509_(tx, ty, tx + 84, ty + 18,
                    active ? 0xB05A3A9E : hovered ? 0x804A2A7A : 0x80142030);
            g.m_280637_(tx, ty, 84, 18,
                    active ? 0xFFB07BFF : 0xFF3A3A5A);

            String label = Component.m_237110_("screen.jjc_combat_overhaul_1785679175.technique_tab",
                    i + 1).getString() + (active ? " ▸" : "");
            g.m_280137_(this.f_96547_, label, tx + 42, ty + 3,
                    active ? 0xFFFFD54A : 0xFFB0A0D0);
        }
    }

    // ==================== Left scrollable skill list ====================

    /** The player's currently selected skill, if it belongs to the selected technique. */
    private SyncBindingsPacket.SkillBindingsData getCurrentSelectionData() {
        if (mc.f_91074_ == null) return null;
        JujutsucraftModVariables.PlayerVariables vars = mc.f_91074_.getCapability(
                JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return null;

        // The selection only counts when the player's active technique is the one whose tab is
        // open.
        double tech = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
        if (Math.abs(tech - currentTechnique) >= 0.0001) return null;
        String name = vars.PlayerSelectCurseTechniqueName;
        // An empty name or a non-positive select number means nothing is selected.
        if (name == null || name.isEmpty() || vars.PlayerSelectCurseTechnique <= 0) return null;

        List<SyncBindingsPacket.SkillBindingsData> list = ClientCombatData.getAvailableSkills(currentTechnique);
        // When the server list has not arrived or is empty, the membership check is skipped and
        // the selection is shown anyway. When it has arrived, the selection must match one listed
        // selectNumber within 0.0001.
        if (!list.isEmpty()) {
            boolean found = false;
            for (SyncBindingsPacket.SkillBindingsData s : list) {
                if (Math.abs(s.selectNumber - vars.PlayerSelectCurseTechnique) < 0.0001) {
                    found = true;
                    break;
                }
            }
            if (!found) return null;
        }

        // A new data object is built from the live variables on every call, so it reflects the
        // current selection and cost each frame.
        return new SyncBindingsPacket.SkillBindingsData(
                tech,
                vars.PlayerSelectCurseTechnique,
                name,
                vars.PlayerSelectCurseTechniqueCost,
                vars.PlayerSelectCurseTechniqueCostOrgin,
                vars.PassiveTechnique,
                vars.PhysicalAttack,
                vars.SecondTechnique);
    }

    private int maxScroll() {
        // 依赖getListSkillsForTechnique()的结果计算实际可滚动的最大偏移量
        List<SyncBindingsPacket.SkillBindingsData> list = getListSkillsForTechnique();
        // Eight rows is the count that fits when the current-selection box is shown: rows start at
        // y+80 with an 18-unit pitch and stop after y+206. Example: 12 skills give a maximum
        // scroll of 4.
        int visible = 8; // 可见行数
        return Math.max(0, list.size() - visible);
    }

    /** Filtered list for the selected technique. */
    private List<SyncBindingsPacket.SkillBindingsData> getListSkillsForTechnique() {
        List<SyncBindingsPacket.SkillBindingsData> all = ClientCombatData.getAvailableSkills(currentTechnique);
        // The server list wins when present; otherwise the list has at most one entry, the
        // matching current selection.
        if (!all.isEmpty()) return all;
        // Fallback: show current cached selection if it matches the technique.
        List<SyncBindingsPacket.SkillBindingsData> fb = new ArrayList<>();
        SyncBindingsPacket.SkillBindingsData cur = getCurrentSelectionData();
        if (cur != null) fb.add(cur);
        return fb;
    }

    /**
     * Skill-list panel.
     * Top: current selection.
     * Below: skills available for the selected technique (mouse wheel scrolls).
     * Drag either item into a right-side slot to bind.
     */
    private void renderSkillListPanel(GuiGraphics g, int x, int y, int w, int h, int mouseX, int mouseY, float partialTick) {
        // 面板背景
        g.m_280024_(x, y, x + w, y + h, 0x60142050, 0x600C1028);
        g.m_280637_(x, y, w, h, 0xFF3A2A5A);

        // 标题
        g.m_280653_(this.f_96547_,
                Component.m_237115_("screen.jjc_combat_overhaul_1785679175.skill_list"),
                x + w / 2, y + 2, 0xFFB0A0D0);

        // Vertical layout shared with both hit tests: a 16-unit header, then either a 46-tall
        // selection box plus a 4-unit gap (50) or an 18-unit placeholder, then a 14-unit heading,
        // then 16-tall rows on an 18-unit pitch.
        int cursor = y + 16;

        // 当前选择
        SyncBindingsPacket.SkillBindingsData current = getCurrentSelectionData();
        if (current != null) {
            boolean hovered = mouseX >= x + 4 && mouseX < x + w - 4 && mouseY >= cursor && mouseY < cursor + 46;
            int bg = hovered ? 0x906688CC : 0x602A4A7A;
            g.m_280509_(x + 4, cursor, x + w - 4, cursor + 46, bg);
            g.m_280637_(x + 4, cursor, w - 8, 46, hovered ? 0xFFFFB84D : 0xFF5A5AA0);

            String name = current.name != null ? current.name : "???";
            // Names are cut to 12 characters here, 9 in list rows and 6 in slots, to fit each box
            // width.
            if (name.length() > 12) name = name.substring(0, 12);
            g.m_280056_(this.f_96547_, "► " + name, x + 8, cursor + 4, 0xFFFFD54A, true);

            // The displayed cost is the effective one: an override stored under the skill key is
            // combined with the base cost by SkillCostCalculator for the current player.
            long curOverride = ClientCombatData.getCostOverride(
                    SkillBindings.makeSkillKey(current.technique, current.selectNumber));
            double curEffCost = SkillCostCalculator.effectiveCost(mc.f_91074_, current.cost, curOverride);
            g.m_280056_(this.f_96547_,
                    "技" + (int) current.selectNumber + " · 耗" + (int) curEffCost,
                    x + 8, cursor + 18, 0xFF52E0FF, true);
            g.m_280056_(this.f_96547_,
                    Component.m_237115_("screen.jjc_combat_overhaul_1785679175.drag_bind").getString(),
                    x + 8, cursor + 32, 0xFFB0B0D0, false);
            // These cursor steps must match the 50/18 steps in hitTestSkillList and
            // hitTestSkillListIndex, or clicks land on the wrong row.
            cursor += 50;
        } else {
            g.m_280056_(this.f_96547_,
                    Component.m_237115_("screen.jjc_combat_overhaul_1785679175.no_cur_skill").getString(),
                    x + 6, cursor + 2, 0xFF8080A0, false);
            cursor += 18;
        }

        // Bound list for technique
        g.m_280056_(this.f_96547_,
                Component.m_237115_("screen.jjc_combat_overhaul_1785679175.bound_skills").getString(),
                x + 6, cursor, 0xFFB0A0D0, true);
        cursor += 14;

        List<SyncBindingsPacket.SkillBindingsData> skills = getListSkillsForTechnique();
        if (skills.isEmpty()) {
            g.m_280056_(this.f_96547_,
                    Component.m_237115_("screen.jjc_combat_overhaul_1785679175.no_bound").getString(),
                    x + 6, cursor + 2, 0xFF8080A0, false);
            // When the list is empty, the loop below draws nothing, so only this placeholder line
            // appears.
            cursor += 18;
        }

        int idx = 0;
        for (SyncBindingsPacket.SkillBindingsData b : skills) {
            // Entries before listScroll are skipped but still counted, so idx stays the global
            // index into the list.
            if (idx < listScroll) { idx++; continue; }
            // Stops once the cursor passes y+h-2. With the selection box that allows 8 rows, and
            // without it 10 rows, starting at y+48.
            if (cursor > y + h - 2) break;
            boolean hovered = mouseX >= x + 4 && mouseX < x + w - 4 && mouseY >= cursor && mouseY < cursor + 16;
            int bg = hovered ? 0x604488CC : 0x40102030;
            g.m_280509_(x + 4, cursor, x + w - 4, cursor + 16, bg);
            String name = (b.name != null && !b.name.isEmpty()) ? b.name : "???";
            if (name.length() > 9) name = name.substring(0, 9);
            // List rows show the raw cost field, while the selection box, slots and info bar show
            // the effective cost.
            String costText = (int) b.cost + " 耗";
            // Numbering restarts at 1 for the first visible row, e.g. with listScroll 3 the entry
            // at idx 3 is labelled "1.".
            g.m_280056_(this.f_96547_, (idx + 1 - listScroll) + ". " + name, x + 8, cursor + 3, hovered ? 0xFFFFFFFF : 0xFFC0C0E0, true);
            int costWidth = this.f_96547_.m_92895_(costText);
            g.m_280056_(this.f_96547_, costText, x + w - 8 - costWidth, cursor + 3, 0xFF52E0FF, true);
            cursor += 18;
            idx++;
        }

        // The scroll hint appears only when more entries exist than the eight counted visible.
        if (maxScroll() > 0) {
            g.m_280137_(this.f_96547_, "▼ " + Component.m_237115_("screen.jjc_combat_overhaul_1785679175.scroll").getString() + " ▼",
                    x + w / 2, y + h - 10, 0xFF8080A0);
        }
    }

    // ==================== divider ====================

    private void renderDivider(GuiGraphics g, int x, int y, int h) {
        // Two-tone separator
        g.m_280509_(x, y, x + 2, y + h, 0x603A2A6E);
        g.m_280509_(x + 2, y, x + 4, y + h, 0x40142440);
    }

    // ==================== slot grid ====================

    private int[] slotRect(int slot) {
        // Recomputed from panelX/panelY rather than from renderSlotGrid's arguments, so render and
        // mouse handlers get the same rects. Example: slot 5 is column 2, row 1, at gridX+92,
        // gridY+46. The third element is the square size read by inside().
        int gridX = panelX() + 224, gridY = panelY() + 92;
        int col = slot % GRID_COLS, row = slot / GRID_COLS;
        return new int[] { gridX + col * (SLOT_SIZE + SLOT_GAP), gridY + row * (SLOT_SIZE + SLOT_GAP), SLOT_SIZE };
    }

    private void renderSlotGrid(GuiGraphics g, int gridX, int gridY, int mouseX, int mouseY, float partialTick) {
        // Three 40-unit slots plus two 6-unit gaps give 132; the grid is square, so the height
        // equals the width.
        int gridWidth = SLOT_SIZE * GRID_COLS + SLOT_GAP * 2;
        int gridHeight = gridWidth;

        // 阴影/背景
        g.m_280024_(gridX - 6, gridY - 6, gridX + gridWidth + 6, gridY + gridHeight + 6, 0x70141828, 0x50101420);

        // 边框发光
        float pulse = (float) (Math.sin((mc.f_91065_.m_93079_() + partialTick) * 0.10F) * 0.5 + 0.5);
        int gridBorder = lerpColor(0xFF3A2060, 0xFF6A40B0, pulse);
        g.m_280637_(gridX - 6, gridY - 6, gridWidth + 12, gridHeight + 12, gridBorder);

        // Cleared each frame and set only when the mouse is over a slot, so leaving the grid
        // returns the info bar to the list hit test.
        hoveredSlot = -1;
        for (int slot = 0; slot < SLOTS_PER_PAGE; slot++) {
            int[] r = slotRect(slot);
            // Bindings are looked up per technique, page and slot, so switching tab or page shows
            // a different set without any request.
            SyncBindingsPacket.SkillBindingsData binding = ClientCombatData.getBinding(currentTechnique, currentPage, slot);
            boolean hovered = mouseX >= r[0] && mouseX < r[0] + r[2]
                          && mouseY >= r[1] && mouseY < r[1] + r[2];
            if (hovered) hoveredSlot = slot;

            renderBindingSlot(g, r[0], r[1], r[2], slot, binding, hovered, partialTick);
        }
    }

    private void renderBindingSlot(GuiGraphics g, int x, int y, int size, int slot,
                                   SyncBindingsPacket.SkillBindingsData binding, boolean hovered, float partialTick) {
        // 槽位背景（拖拽中作为放置目标高亮）
        boolean dragTarget = (draggingSkill != null || dragFromSlot >= 0) && binding == null;
        int bgColor = hovered ? 0x804488CC : (dragTarget ? 0x60506080 : 0x60142030);
        g.m_280509_(x, y, x + size, y + size, bgColor);

        // 边框
        int borderColor = hovered ? 0xFFFFB84D : (binding != null ? 0xFF4A9F5A : 0xFF3A3A5A);
        g.m_280637_(x, y, size, size, borderColor);

        // 绑定键位标签
        String keyStr;
        // Any failure reading the key mapping, such as a missing entry for this slot, falls back
        // to the 1-based slot number, e.g. slot 0 shows "1".
        try {
            KeyMapping key = ModKeyMappings.SKILL_KEYS[slot].get();
            keyStr = key.m_90863_().getString();
        } catch (Exception e) {
            keyStr = String.valueOf(slot + 1);
        }
        // The label box is text width plus 6 padding, capped at 30 so long key names cannot cover
        // the whole 40-unit slot.
        int keyW = Math.min(30, this.f_96547_.m_92895_(keyStr) + 6);
        int numBg = binding != null ? 0x80303050 : 0x60101020;
        int numColor = binding != null ? 0xFFFFD54A : 0xFF666680;
        g.m_280509_(x + 2, y + 2, x + 2 + keyW, y + 15, numBg);
        g.m_280056_(this.f_96547_, keyStr, x + 4, y + 3, numColor, true);

        // 绑定名称/信息
        if (binding != null) {
            // 绑定名称
            String displayName = binding.name != null && !binding.name.isEmpty() ? binding.name : "???";
            if (displayName.length() > 6) displayName = displayName.substring(0, 6);

            // Passive skills get a light blue name, all others white.
            int nameColor = binding.passive ? 0xFF88DDFF : 0xFFFFFFFF;
            g.m_280137_(this.f_96547_, displayName, x + size / 2, y + size / 2 - 12, nameColor);

            // 咒力消耗
            long override = ClientCombatData.getCostOverride(
                    SkillBindings.makeSkillKey(binding.technique, binding.selectNumber));
            double effCost = SkillCostCalculator.effectiveCost(mc.f_91074_, binding.cost, override);
            // The "C:" value is the same effective cost the selection box and the info bar use.
            String costText = "C:" + (int) effCost;
            g.m_280137_(this.f_96547_, costText, x + size / 2, y + size / 2 + 2, 0xFF52E0FF);

            // 特殊标记
            if (binding.secondTechnique) {
                // Marker offsets keep the second-technique mark in the top-right corner and the
                // physical mark in the bottom-right, clear of the key label at the top-left.
                int t2x = x + size - 16;
                g.m_280056_(this.f_96547_, "副", t2x, y + 2, 0xFFFF8833, true);
            }
            if (binding.physical) {
                int t3x = x + size - 20;
                g.m_280056_(this.f_96547_, "物", t3x, y + size - 14, 0xFFFF6666, true);
            }
        } else {
            // 空槽位
            g.m_280137_(this.f_96547_, "───", x + size / 2, y + size / 2 - 2, 0xFF555560);
        }

        // 悬停时边框光晕
        if (hovered) {
            // The extra one-unit ring outside the slot is drawn last so it sits over the border.
            g.m_280637_(x - 1, y - 1, size + 2, size + 2, 0x80FFB84D);
        }
    }

    // ==================== page tabs ====================

    private int[] pageTabRect(int page) {
        // Four-element rect {x, y, 68, 18}, spaced 72 apart: page 0 at panelX+224, page 1 at
        // panelX+296.
        return new int[] { panelX() + 224 + page * 72, panelY() + 50, 68, 18 };
    }

    private void renderPageTabs(GuiGraphics g, int x, int y, float partialTick) {
        for (int p = 0; p < MAX_PAGES; p++) {
            int[] r = pageTabRect(p);
            boolean active = p == currentPage;
            g.m_280509_(r[0], r[1], r[0] + r[2], r[1] + r[3],
                    active ? 0x805A3A9E : 0x40142030);
            g.m_280637_(r[0], r[1], r[2], r[3], active ? 0xFFB07BFF : 0xFF3A3A5A);
            // The label key receives the 1-based page number and the page count.
            Component label = Component.m_237110_("screen.jjc_combat_overhaul_1785679175.page", p + 1, 2);
            g.m_280653_(this.f_96547_, label, r[0] + r[2] / 2, r[1] + 2,
                    active ? 0xFFFFD54A : 0xFF8080A0);
        }
    }

    // ==================== clear button ====================

    private int[] clearButtonRect() {
        // Four-element rect, so inside() reads the 18-unit height from r[3]; the bind-all button
        // is placed relative to it.
        return new int[] { panelX() + 224, panelY() + 232, 150, 18 };
    }

    /**
     * Button that binds the listed skills, in order, to the slots of the current page.
     * Created once and placed next to the clear button.
     */
    private void renderBindAllButton(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
        // Created only once per screen instance; the click lambda reads currentTechnique and
        // currentPage when pressed, so it follows later tab and page changes.
        if (bindAllButton == null) {
            bindAllButton = Button.m_253074_(
                    Component.m_237113_(Component.m_237115_("screen.jjc_combat_overhaul_1785679175.bind_all").getString()),
                    b -> {
                        List<SyncBindingsPacket.SkillBindingsData> skills =
                                getListSkillsForTechnique();
                        // Binds list entries in order to slots 0..count-1 of the current page,
                        // e.g. 4 listed skills fill slots 0-3 and leave 4-8 untouched; a longer
                        // list stops at nine.
                        int count = Math.min(skills.size(), SLOTS_PER_PAGE);
                        for (int s = 0; s < count; s++) {
                            SyncBindingsPacket.SkillBindingsData skill = skills.get(s);
                            if (skill != null) {
                                // A null name is sent as an empty string, and the second-technique
                                // flag is decided per skill from the player's current techniques.
                                ModMessages.sendToServer(new BindSkillPacket(
                                        currentPage, s,
                                        skill.technique, skill.selectNumber,
                                        skill.name != null ? skill.name : "",
                                        skill.cost, skill.costOrgin,
                                        skill.passive, skill.physical,
                                        isSecondTechnique(skill.technique)));
                            }
                        }
                    })
                    .m_252987_(0, 0, 150, 18).m_253136_();
        }
        // Place next to the clear button while rendering.
        int[] r = clearButtonRect();
        // The position is refreshed every frame because panelX/panelY change when the window is
        // resized.
        bindAllButton.m_252865_(r[0] + r[2] + 6);
        bindAllButton.m_253211_(r[1]);
        // f_93623_ is set true only while the list has at least one entry.
        bindAllButton.f_93623_ = !getListSkillsForTechnique().isEmpty();
        // Added to the widget list only if it is not already there, so repeated frames do not add
        // duplicates.
        if (!this.f_169369_.contains(bindAllButton)) {
            this.m_142416_(bindAllButton);
        }
    }

    private void renderClearButton(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
        int[] r = clearButtonRect();
        // Hover is tested against the same rect that m_6375_ uses for the click, in local
        // coordinates.
        boolean hovered = inside(mouseX, mouseY, r);
        g.m_280509_(r[0], r[1], r[0] + r[2], r[1] + r[3],
                hovered ? 0x90A03030 : 0x60503030);
        g.m_280637_(r[0], r[1], r[2], r[3], 0xFFB06060);
        g.m_280653_(this.f_96547_,
                Component.m_237115_("screen.jjc_combat_overhaul_1785679175.clear_page"),
                r[0] + r[2] / 2, r[1] + 3,
                hovered ? 0xFFFFFFFF : 0xFFD0A0A0);
    }

    // ==================== information bar ====================

    private void renderInfoBar(GuiGraphics g, int x, int y, int w, int mouseX, int mouseY) {
        // 背景
        g.m_280024_(x, y, x + w, y + 64, 0xC80E1424, 0xC81A1A2E);
        g.m_280637_(x, y, w, 64, 0xFF5A3A9E);

        SyncBindingsPacket.SkillBindingsData detail = null;
        String label = Component.m_237115_("screen.jjc_combat_overhaul_1785679175.info_hint").getString();

        // Detail priority: a skill being dragged from the list, then the hovered slot (null when
        // empty), then the list row under the mouse. A slot-to-slot drag does not take the first
        // branch.
        if (draggingSkill != null) {
            detail = draggingSkill;
            label = Component.m_237115_("screen.jjc_combat_overhaul_1785679175.info_dragging").getString();
        } else if (hoveredSlot >= 0) {
            detail = ClientCombatData.getBinding(currentTechnique, currentPage, hoveredSlot);
        } else {
            detail = hitTestSkillList(mouseX, mouseY);
        }

        g.m_280056_(this.f_96547_, label, x + 6, y + 4, 0xFFB0B0D0, false);

        if (detail != null) {
            String name = (detail.name != null && !detail.name.isEmpty()) ? detail.name : "???";
            SkillBindings.Binding detailBinding = toBinding(detail);
            // The native cooldown of the built binding is passed through CooldownTracker's display
            // adjustment. Example: 50 ticks prints "2.5s (50t)", dividing by 20.
            long cdTicks = CooldownTracker.displayCooldownTicks(detailBinding, CooldownTracker.nativeCooldownTicks(detailBinding));
            String cdText = String.format("%.1fs (%dt)", cdTicks / 20.0, cdTicks);

            g.m_280056_(this.f_96547_, name + "  |  冷却 " + cdText, x + 6, y + 20, 0xFFFFD54A, true);

            long override = ClientCombatData.getCostOverride(
                    SkillBindings.makeSkillKey(detail.technique, detail.selectNumber));
            // The same effective-cost calculation as the slots, so both places show one number for
            // a given skill.
            double effCost = SkillCostCalculator.effectiveCost(mc.f_91074_, detail.cost, override);
            g.m_280056_(this.f_96547_,
                    "咒力消耗 " + (int) effCost
                            + "  |  术式编号 " + (int) detail.technique
                            + "  |  技能 " + (int) detail.selectNumber
                            + (detail.passive ? "  |  被动" : "")
                            + (detail.secondTechnique ? "  |  副" : "")
                            + (detail.physical ? "  |  物理" : ""),
                    x + 6, y + 34, 0xFF52E0FF, false);

            g.m_280056_(this.f_96547_,
                    Component.m_237115_("screen.jjc_combat_overhaul_1785679175.charge_note").getString(),
                    x + 6, y + 48, 0xFFB0A0D0, false);
        }
    }

    private SyncBindingsPacket.SkillBindingsData hitTestSkillList(double mouseX, double mouseY) {
        // Same rectangle as the list panel; positions outside it return null before any layout
        // walk.
        int x = panelX() + 10, y = panelY() + 50, w = 190, h = LIST_H;
        if (mouseX < x || mouseX >= x + w || mouseY < y || mouseY >= y + h) return null;
        // Walks the same cursor steps as renderSkillListPanel. Rows below the drawn area cannot
        // match because the bounds check already rejected y >= y+h.
        int cursor = y + 16;
        SyncBindingsPacket.SkillBindingsData current = getCurrentSelectionData();
        if (current != null) {
            if (mouseY >= cursor && mouseY < cursor + 46) return current;
            cursor += 50;
        } else {
            cursor += 18;
        }
        cursor += 14;
        List<SyncBindingsPacket.SkillBindingsData> skills = getListSkillsForTechnique();
        int idx = 0;
        for (SyncBindingsPacket.SkillBindingsData b : skills) {
            // Skipped entries still advance idx but not the cursor, mirroring the renderer.
            if (idx < listScroll) { idx++; continue; }
            if (mouseY >= cursor && mouseY < cursor + 16) return b;
            cursor += 18;
            idx++;
        }
        return null;
    }

    /**
     * @return {@code [visible row (-1 for current), global index]} or null
     */
    private int[] hitTestSkillListIndex(double mouseX, double mouseY) {
        int x = panelX() + 10, y = panelY() + 50, w = 190, h = LIST_H;
        if (mouseX < x || mouseX >= x + w || mouseY < y || mouseY >= y + h) return null;
        int cursor = y + 16;
        SyncBindingsPacket.SkillBindingsData current = getCurrentSelectionData();
        if (current != null) {
            // {-1, -1} marks the current-selection box, which has no list index.
            if (mouseY >= cursor && mouseY < cursor + 46) return new int[]{-1, -1};
            cursor += 50;
        } else {
            cursor += 18;
        }
        cursor += 14;
        List<SyncBindingsPacket.SkillBindingsData> skills = getListSkillsForTechnique();
        int idx = 0;
        for (SyncBindingsPacket.SkillBindingsData b : skills) {
            if (idx < listScroll) { idx++; continue; }
            // Example: with listScroll 2, the third visible row returns {2, 4}, meaning visible
            // row 2 and list entry 4.
            if (mouseY >= cursor && mouseY < cursor + 16) return new int[]{idx - listScroll, idx};
            cursor += 18;
            idx++;
        }
        return null;
    }

    /**
     * Copies the packet data into the Binding type that CooldownTracker expects, keeping the field
     * order technique, number, name, costs, flags.
     */
    private static SkillBindings.Binding toBinding(SyncBindingsPacket.SkillBindingsData d) {
        return new SkillBindings.Binding(d.technique, d.selectNumber,
                d.name, d.cost, d.costOrgin, d.passive, d.physical, d.secondTechnique);
    }

    // ==================== help text ====================

    private void renderHelpText(GuiGraphics g, int panelX, int bottomY, int panelWidth) {
        Component help1 = Component.m_237115_("screen.jjc_combat_overhaul_1785679175.help_bind_new");
        Component help2 = Component.m_237115_("screen.jjc_combat_overhaul_1785679175.help_clear_new");

        // Both help lines are centred on the panel, 12 units apart, below the info bar that ends
        // at panel y+336.
        g.m_280653_(this.f_96547_, help1, panelX + panelWidth / 2, bottomY, 0xFFB0A0D0);
        g.m_280653_(this.f_96547_, help2, panelX + panelWidth / 2, bottomY + 12, 0xFFB0A0D0);
    }

    // ==================== input processing (drag / scroll / switching tabs / update) ====================

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // 坐标系换算
        double[] lm = this.toLocalMouse(mouseX, mouseY);

        // Shift+left-click: a list entry binds to the slot of its visible row,
        // the current selection binds to the first empty slot on the current page.
        if (this.m_96638_() && button == 0) {
            // Handlers are tried in order: Shift-bind, slot actions, page tabs, clear button,
            // technique tabs, list drag start, then the superclass. Each match returns true, so a
            // click triggers at most one action. All tests use the locally mapped lm coordinates.
            int[] hitIdx = this.hitTestSkillListIndex(lm[0], lm[1]);
            if (hitIdx != null) {
                List<SyncBindingsPacket.SkillBindingsData> skills = this.getListSkillsForTechnique();
                // Both indexes are bounds-checked against the freshly fetched list, since it may
                // have changed since the frame that drew it.
                if (hitIdx[0] >= 0 && hitIdx[0] < skills.size() && hitIdx[1] >= 0 && hitIdx[1] < skills.size()) {
                    // normal list entry
                    SyncBindingsPacket.SkillBindingsData b = skills.get(hitIdx[1]);
                    // The slot is the visible row modulo 9, e.g. visible row 9 binds to slot 0 and
                    // row 2 to slot 2.
                    int slot = hitIdx[0] % SLOTS_PER_PAGE;
                    ModMessages.sendToServer(new BindSkillPacket(
                            currentPage, slot, b.technique, b.selectNumber,
                            b.name, b.cost, b.costOrgin, b.passive, b.physical,
                            this.isSecondTechnique(b.technique)));
                    return true;
                } else if (hitIdx[0] == -1) {
                    // Current selection entry.
                    SyncBindingsPacket.SkillBindingsData cur = this.getCurrentSelectionData();
                    if (cur != null) {
                        // Searches slots 0-8 in order and binds to the first one with no
                        // client-side binding; with a full page nothing is sent.
                        for (int s = 0; s < SLOTS_PER_PAGE; s++) {
                            if (ClientCombatData.getBinding(this.currentTechnique, this.currentPage, s) == null) {
                                ModMessages.sendToServer(new BindSkillPacket(
                                        currentPage, s, cur.technique, cur.selectNumber,
                                        cur.name, cur.cost, cur.costOrgin, cur.passive, cur.physical,
                                        this.isSecondTechnique(cur.technique)));
                                break;
                            }
                        }
                    }
                    // The click is consumed even when no selection or no empty slot exists, so it
                    // does not fall through to the slot or drag handlers.
                    return true;
                }
            }
        }

        // 槽位：左键拖动，右键解绑
        for (int s = 0; s < SLOTS_PER_PAGE; s++) {
            int[] r = slotRect(s);
            if (inside(lm[0], lm[1], r)) {
                // A left press on a slot only arms a swap and clears any list drag; the packet is
                // sent on release in m_6348_.
                if (button == 0) {
                    // Start moving slot.
                    draggingSkill = null;
                    dragFromSlot = s;
                    return true;
                }
                // A right press unbinds at once, sending page, slot and technique; other buttons
                // over a slot fall through to the later checks.
                if (button == 1) {
                    // 右键：解绑槽位
                    ModMessages.sendToServer(new UnbindSkillPacket(currentPage, s, currentTechnique));
                    return true;
                }
            }
        }

        // Page tab clicked.
        for (int p = 0; p < MAX_PAGES; p++) {
            int[] r = pageTabRect(p);
            if (inside(lm[0], lm[1], r)) {
                // Page changes are local only: the grid then reads the other page from
                // ClientCombatData, and no request is sent.
                currentPage = p;
                return true;
            }
        }

        // 清空按钮
        int[] cb = clearButtonRect();
        if (inside(lm[0], lm[1], cb)) {
            // Clears every slot of the current page for the open technique only; nothing asks for
            // confirmation.
            ModMessages.sendToServer(new ClearPagePacket(currentPage, currentTechnique));
            return true;
        }

        // Technique tab clicked.
        List<Double> techniques = getPlayerTechniques();
        for (int i = 0; i < techniques.size(); i++) {
            int tx = panelX() + 10 + i * 90, ty = panelY() + 2;
            if (lm[0] >= tx && lm[0] < tx + 84 && lm[1] >= ty && lm[1] < ty + 18) {
                // Clicking the tab that is already open is consumed without a new request or
                // scroll reset.
                if (Math.abs(techniques.get(i) - currentTechnique) >= 0.0001) {
                    currentTechnique = techniques.get(i);
                    listScroll = 0;
                    requestSkillList();
                }
                return true;
            }
        }

        // 左键：从技能列表拖出
        SyncBindingsPacket.SkillBindingsData hit = hitTestSkillList(lm[0], lm[1]);
        if (hit != null && button == 0) {
            // Starting a list drag cancels any slot drag, so m_6348_ sees exactly one drag source.
            draggingSkill = hit;
            dragFromSlot = -1;
            return true;
        }

        // The superclass receives local coordinates so the bind-all button, positioned in layout
        // space, is hit-tested correctly.
        return super.m_6375_(lm[0], lm[1], button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Every drag movement is reported as handled with no action; drag progress lives only in
        // draggingSkill and dragFromSlot until release.
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // A left release always ends the drag. A list drag binds to the slot under the mouse, even
        // an occupied one, and a slot drag swaps the two slots. Releasing outside the grid just
        // cancels.
        if (button == 0) {
            double[] lm = this.toLocalMouse(mouseX, mouseY);
            boolean overSlot = false;
            for (int s = 0; s < SLOTS_PER_PAGE; s++) {
                int[] r = slotRect(s);
                if (inside(lm[0], lm[1], r)) {
                    overSlot = true;
                    if (draggingSkill != null) {
                        ModMessages.sendToServer(new BindSkillPacket(
                                currentPage, s,
                                draggingSkill.technique, draggingSkill.selectNumber,
                                draggingSkill.name, draggingSkill.cost, draggingSkill.costOrgin,
                                draggingSkill.passive, draggingSkill.physical,
                                isSecondTechnique(draggingSkill.technique)));
                    } else if (dragFromSlot >= 0 && dragFromSlot != s) {
                        ModMessages.sendToServer(new SwapSkillsPacket(currentPage, dragFromSlot, s, currentTechnique));
                    }
                    break;
                }
            }
            // Reset on every left release, including ones with no drag, so a stale source cannot
            // bind on a later release.
            draggingSkill = null;
            dragFromSlot = -1;
            return true;
        }
        // Other buttons pass the raw coordinates to the superclass, unlike m_6375_, which passes
        // local ones.
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        double[] lm = this.toLocalMouse(mouseX, mouseY);
        int x = panelX() + 10, y = panelY() + 50, w = 190, h = LIST_H;
        if (lm[0] >= x && lm[0] < x + w && lm[1] >= y && lm[1] < y + h) {
            // Each wheel step moves one row, up for positive delta and down otherwise, clamped to
            // 0..maxScroll(); scrolling up at 0 stays at 0.
            listScroll = Mth.m_14045_(listScroll + (delta > 0 ? -1 : 1), 0, maxScroll());
            return true;
        }
        // Wheel events outside the list go to the superclass in local coordinates.
        return super.m_6050_(lm[0], lm[1], delta);
    }

    @Override
    public boolean m_7933_(int key, int scancode, int mods) {
        // Both keys close through m_7379_ and are consumed, so the key press goes no further.
        if (key == 256 || key == 72) { // ESC / H
            this.m_7379_();
            return true;
        }
        if (key == 280) { // Caps Lock = next page
            // Wraps around: page 1 goes back to 0.
            currentPage = (currentPage + 1) % MAX_PAGES;
            return true;
        }
        if (key == 67) { // C = next technique
            List<Double> techniques = getPlayerTechniques();
            if (techniques.size() > 1) {
                // indexOf uses exact Double equality; if the open technique is not in the tab
                // list, it is treated as index 0. Example: tabs [3.0, 7.0] with 7.0 open switches
                // to 3.0. With one tab or fewer, the key is not consumed here.
                int idx = techniques.indexOf(currentTechnique);
                if (idx < 0) idx = 0;
                int next = (idx + 1) % techniques.size();
                if (Math.abs(techniques.get(next) - currentTechnique) >= 0.0001) {
                    currentTechnique = techniques.get(next);
                    listScroll = 0;
                    requestSkillList();
                }
                return true;
            }
        }
        if (key >= 49 && key <= 57) { // 1-9 bind current skill
            SyncBindingsPacket.SkillBindingsData current = getCurrentSelectionData();
            if (current != null) {
                // Key '1' (49) maps to slot 0 and '9' (57) to slot 8, binding on the current page;
                // with no current selection the key falls through to the superclass.
                int slot = key - 49;
                ModMessages.sendToServer(new BindSkillPacket(
                        currentPage, slot,
                        current.technique, current.selectNumber,
                        current.name, current.cost, current.costOrgin,
                        current.passive, current.physical,
                        isSecondTechnique(current.technique)));
                return true;
            }
        }
        return super.m_7933_(key, scancode, mods);
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // ==================== utilities ====================

    private static int lerpColor(int from, int to, float t) {
        // Each 8-bit channel is interpolated separately so alpha and colours blend independently,
        // then they are repacked as ARGB.
        int a = lerpChannel((from >> 24) & 0xFF, (to >> 24) & 0xFF, t);
        int r = lerpChannel((from >> 16) & 0xFF, (to >> 16) & 0xFF, t);
        int g = lerpChannel((from >> 8) & 0xFF, (to >> 8) & 0xFF, t);
        int b = lerpChannel(from & 0xFF, to & 0xFF, t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int lerpChannel(int from, int to, float t) {
        // t is clamped to 0..1 and the result rounded, e.g. 0x2A to 0x5A at t = 0.5 gives 0x42.
        return Math.round(from + (to - from) * Math.max(0.0F, Math.min(1.0F, t)));
    }
}
