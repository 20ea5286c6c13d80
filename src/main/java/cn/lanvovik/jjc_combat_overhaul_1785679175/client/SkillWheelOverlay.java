/*
 * Client-side radial skill wheel: while open, `render` is called each frame to draw up to nine
 * skills per page as equal pie sectors around the screen centre and to turn the cursor's angle
 * into a sector index. The skill list comes from `ClientCombatData` for the player's active
 * technique, which is re-requested from the server on opening, when the technique changes and
 * after 100 render calls. `startCharge`, `holdCharge` and `tryTriggerHighlighted` run
 * independently of rendering: each rebuilds the current page and selection from the live cursor
 * and sends the matching packet. All state is static and shared: `wheelOpen` gates rendering and
 * input, `lastSelectedIdx` carries the selection between callers, and `chargingSkill` keeps the
 * skill chosen at charge start until release or closing.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.client;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillCostCalculator;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ModMessages;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.RequestSkillListPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncBindingsPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.WheelChargeHoldPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.WheelChargeReleasePacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.WheelChargeStartPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.WheelSkillPacket;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;

/**
 * 技能轮盘渲染与状态。
 * 以屏幕中心为极坐标原点，角度归一化为正值参与比较。
 */
public class SkillWheelOverlay {

    /**
     * Checked first by `render` and by every charge or trigger entry point, which all do nothing
     * while it is false.
     */
    private static boolean wheelOpen = false;
    /**
     * Zero-based page index; reset to 0 whenever the wheel opens or closes, and clamped in
     * `render` when the list shrinks.
     */
    private static int wheelPage = 0;
    /**
     * Edge detector for the page key, so holding it down turns only one page per press.
     */
    private static boolean capsWasDown = false;
    /**
     * Time of the last direct (non-charge) trigger, used for the 50 ms debounce in
     * `tryTriggerHighlighted`; the charge-release path ignores it.
     */
    private static long lastSkillTriggerMs = 0L;

    // ---- 蓄力状态 ----
    private static boolean wheelCharging = false;
    /**
     * Skill captured at charge start; the release packet is built from this snapshot, not from
     * whatever sector is under the cursor at release time.
     */
    private static SyncBindingsPacket.SkillBindingsData chargingSkill = null;
    /**
     * -1 means not charging; set to the GUI tick when charging starts and updated through
     * `markChargeHoldSent`.
     */
    private static long lastChargeHoldTick = -1L;

    /**
     * Sentinel reset on every open so the first `render` sees a technique change and requests the
     * list; it also hides the technique label while it stays at or below zero.
     */
    private static double lastRequestedTech = -999.0;
    /**
     * Countdown in render calls, not game ticks: set to 100 on each request and decremented once
     * per frame, so the list is re-requested about every 100 frames.
     */
    private static int techRefreshTicks = 0;
    /**
     * Sector chosen last time the cursor was outside the dead zone; reused when the cursor is near
     * the centre, and shared by rendering and input.
     */
    private static int lastSelectedIdx = 0;

    private SkillWheelOverlay() {}

    // ── 工具：将窗口鼠标坐标（屏幕像素）转为渲染坐标（scaled GUI 尺寸）───
    private static double scaledMouseX(Minecraft mc, int guiScaledWidth) {
        // Multiplies before dividing on doubles, so no precision is lost; e.g. a cursor at 960
        // with guiScaledWidth 480 and a divisor of 1920 maps to 240.
        return mc.f_91067_.m_91589_() * guiScaledWidth / mc.m_91268_().m_85443_();
    }

    private static double scaledMouseY(Minecraft mc, int guiScaledHeight) {
        return mc.f_91067_.m_91594_() * guiScaledHeight / mc.m_91268_().m_85444_();
    }

    public static boolean isWheelOpen() {
        return wheelOpen;
    }

    public static boolean isCharging() {
        return wheelCharging;
    }

    /**
     * Acts only on an actual change. Opening resets the refresh sentinel and countdown, applies
     * the 212993 input mode and asks the server for the active technique's skills; closing
     * recentres the cursor and drops charge state locally without sending any packet.
     */
    public static void setWheelOpen(boolean open) {
        if (open != wheelOpen) {
            wheelOpen = open;
            wheelPage = 0;
            if (open) {
                lastRequestedTech = -999.0;
                techRefreshTicks = 0;
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91067_ != null) {
                    // The same call is repeated in every `render`, so the mode is reapplied each
                    // frame while the wheel is open.
                    InputConstants.m_84833_(mc.m_91268_().m_85439_(), 212993, mc.f_91067_.m_91589_(), mc.f_91067_.m_91594_());
                }
                if (mc.f_91074_ != null) {
                    JujutsucraftModVariables.PlayerVariables vars = mc.f_91074_.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                            .orElse(null);
                    if (vars != null) {
                        // Whichever technique slot is active decides which skill list is
                        // requested, the same rule `getCurrentSkills` and `render` use.
                        double technique = vars.SecondTechnique
                                ? vars.PlayerCurseTechnique2
                                : vars.PlayerCurseTechnique;
                        ModMessages.sendToServer(new RequestSkillListPacket(technique));
                    }
                }
            } else {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91067_ != null) {
                    mc.f_91067_.m_91601_();
                    // The cursor is placed at half of the same divisors used by
                    // `scaledMouseX`/`scaledMouseY`, i.e. exactly at the wheel centre, so the next
                    // selection starts in the dead zone.
                    InputConstants.m_84833_(mc.m_91268_().m_85439_(), 212995, mc.m_91268_().m_85443_() / 2.0, mc.m_91268_().m_85444_() / 2.0);
                    mc.f_91067_.m_91599_();
                }
                // 关闭时取消蓄力
                wheelCharging = false;
                chargingSkill = null;
                lastChargeHoldTick = -1L;
            }
        }
    }

    public static void toggleWheel() {
        setWheelOpen(!wheelOpen);
    }

    /**
     * Returns an empty list without a player or capability. When the cached list for the technique
     * is empty, it falls back to a one-entry list made from the player's currently selected
     * technique fields, but only if that entry has a non-empty name.
     */
    private static List<SyncBindingsPacket.SkillBindingsData> getCurrentSkills() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return List.of();
        }
        JujutsucraftModVariables.PlayerVariables vars = mc.f_91074_.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) {
            return List.of();
        }
        double technique = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
        List<SyncBindingsPacket.SkillBindingsData> all = ClientCombatData.getAvailableSkills(technique);
        if (all.isEmpty()) {
            SyncBindingsPacket.SkillBindingsData cur = new SyncBindingsPacket.SkillBindingsData(technique, vars.PlayerSelectCurseTechnique, vars.PlayerSelectCurseTechniqueName, vars.PlayerSelectCurseTechniqueCost, vars.PlayerSelectCurseTechniqueCostOrgin, vars.PassiveTechnique, vars.PhysicalAttack, vars.SecondTechnique);
            if (cur.name != null && !cur.name.isEmpty()) {
                all = new ArrayList<>();
                all.add(cur);
            }
        }
        return all;
    }

    private static int skillsPerPage(List<SyncBindingsPacket.SkillBindingsData> skills) {
        // Page size equals the list size up to 9 and never drops below 1, which keeps the
        // divisions in `pageMax` safe for an empty list; 12 skills give 9 per page.
        return Math.min(9, Math.max(1, skills.size()));
    }

    private static int pageStart(List<SyncBindingsPacket.SkillBindingsData> skills) {
        int perPage = skillsPerPage(skills);
        // Not clamped here: if `wheelPage` is beyond the list, `getPageSkills` simply yields an
        // empty page, which the input methods treat as nothing to do.
        return wheelPage * perPage;
    }

    private static int pageMax(List<SyncBindingsPacket.SkillBindingsData> skills) {
        int perPage = skillsPerPage(skills);
        // Ceiling division: 12 skills at 9 per page give (12 + 8) / 9 = 2 pages, so the last index
        // is 1; an empty list gives 0 pages and the result is clamped to 0.
        int totalPages = (skills.size() + perPage - 1) / perPage;
        return Math.max(0, totalPages - 1);
    }

    public static void render(GuiGraphics g, float partialTick) {
        if (!wheelOpen) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }

        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();

        if (mc.f_91067_ != null) {
            InputConstants.m_84833_(mc.m_91268_().m_85439_(), 212993, mc.f_91067_.m_91589_(), mc.f_91067_.m_91594_());
        }

        JujutsucraftModVariables.PlayerVariables wheelVars = mc.f_91074_.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (wheelVars != null) {
            double technique = wheelVars.SecondTechnique ? wheelVars.PlayerCurseTechnique2 : wheelVars.PlayerCurseTechnique;
            // Requests again when the technique differs by more than 0.0001 from the last
            // requested one, or when the countdown has run out.
            if (Math.abs(technique - lastRequestedTech) > 0.0001 || techRefreshTicks <= 0) {
                lastRequestedTech = technique;
                techRefreshTicks = 100;
                ModMessages.sendToServer(new RequestSkillListPacket(technique));
            }
            // Decremented even on the frame that just sent a request, so the 100 becomes 99
            // immediately.
            techRefreshTicks--;
        }

        // Polled directly from the window each frame rather than through key events, so pages turn
        // only while the wheel renders.
        boolean capsDown = InputConstants.m_84830_(mc.m_91268_().m_85439_(), 280);
        List<SyncBindingsPacket.SkillBindingsData> skills = getCurrentSkills();
        int totalPages = pageMax(skills) + 1;
        // A list that shrank, or another technique, can leave fewer pages than the one shown.
        wheelPage = Math.min(wheelPage, totalPages - 1);
        // Turns a page only on the press edge; the modulo wraps from the last page back to the
        // first, e.g. page 1 of 2 goes to 0.
        if (capsDown && !capsWasDown && skills.size() > 0) {
            wheelPage = (wheelPage + 1) % Math.max(1, totalPages);
            capsWasDown = true;
        }
        if (!capsDown) {
            capsWasDown = false;
        }

        int centerX = screenW / 2;
        int centerY = screenH / 2;
        int maxRadius = wheelMaxRadius(screenW, screenH);
        int minRadius = wheelMinRadius(maxRadius);

        List<SyncBindingsPacket.SkillBindingsData> pageSkills = getPageSkills(skills);
        int n = pageSkills.size();
        // With nothing on the page, only the placeholder text is drawn and the selection is left
        // untouched.
        if (n == 0) {
            drawScaledCenteredText(g, mc.f_91062_, "无可用技能", centerX, centerY, 0x88aaccff, 1.2f);
            return;
        }

        // 将窗口鼠标坐标（屏幕像素）转换为 guiScaledWidth/Height 坐标
        int mouseX = (int) Math.round(scaledMouseX(mc, screenW));
        int mouseY = (int) Math.round(scaledMouseY(mc, screenH));

        // Screen y grows downward, so angles increase clockwise on screen; the same convention is
        // used by `angleToIndex` and the sector helpers.
        double mouseAngle = Math.atan2(mouseY - centerY, mouseX - centerX);
        double mouseDist = Math.hypot(mouseX - centerX, mouseY - centerY);

        // Also updates `lastSelectedIdx` as a side effect, so the arrow fallback below uses the
        // same index.
        int selected = currentSelectedIndex(centerX, centerY, mouseX, mouseY, n, minRadius);

        boolean charging = wheelCharging;

        // ---- 蓄力脉冲效果 ----
        float pulse = 0.6f + 0.4f * (float) Math.sin(System.currentTimeMillis() / 80.0);

        g.m_280509_(0, 0, screenW, screenH, 0x26000000);
        g.m_280637_(centerX - maxRadius - 6, centerY - maxRadius - 6, (maxRadius + 6) * 2, (maxRadius + 6) * 2, 0x403a6e9e);
        fillSector(g, centerX, centerY, maxRadius, 0d, Math.PI * 2d, 0x402a4868);

        for (int i = 0; i < n; i++) {
            SyncBindingsPacket.SkillBindingsData skill = pageSkills.get(i);
            double a0 = sectorStart(i, n);
            double a1 = sectorEnd(i, n);
            // Hover highlighting is suppressed while charging so only the charging sector stands
            // out.
            boolean highlighted = (i == selected) && !charging;
            // The charging skill is matched by technique and selectNumber values, so it pulses on
            // whatever page shows that pair; if that page is not shown, no sector pulses.
            boolean chargingThis = charging && chargingSkill != null
                    && Math.abs(chargingSkill.technique - skill.technique) < 0.0001
                    && Math.abs(chargingSkill.selectNumber - skill.selectNumber) < 0.0001;

            int sectorColor;
            if (chargingThis) {
                // Alpha runs from 90 + 106 × 0.2 ≈ 111 to 196, always within one byte before being
                // shifted into the top of the ARGB colour.
                int alpha = (int) (0x5a + 0x6a * pulse);
                sectorColor = (alpha << 24) | 0x00ffb850;
            } else if (highlighted) {
                sectorColor = 0xc07ec6ff;
            } else {
                sectorColor = 0x4a5e86c0;
            }
            // Inset by one pixel so the arc outline drawn at the same radius sits on the sector
            // edge.
            fillSector(g, centerX, centerY, maxRadius - 1, a0, a1, sectorColor);

            double am = (a0 + a1) / 2d;
            int badgeR = maxRadius - 12;
            int bx = (int) (centerX + Math.cos(am) * badgeR);
            int by = (int) (centerY + Math.sin(am) * badgeR);
            fillCircle(g, bx, by, 7d, highlighted || chargingThis ? 0xffffd54a : 0x904a6e9e);
            g.m_280137_(mc.f_91062_, String.valueOf(i + 1), bx, by - 4, highlighted || chargingThis ? 0xff3a2a10 : 0xffe8f0ff);

            int labelR = (minRadius + maxRadius) / 2;
            // Chord length of one sector at the label radius, 2·r·sin(π/n); e.g. r = 81, n = 6
            // gives 81 px. Using at least 2 avoids sin(π) = 0 when there is a single skill, and
            // the result never drops below 26.
            int arcPx = Math.max(26, (int) (2d * labelR * Math.sin(Math.PI / Math.max(2, n))));
            List<String> nameLines = wrapName(mc.f_91062_, skill.name == null || skill.name.isEmpty() ? "?" : skill.name, arcPx - 8);
            int nameColor = chargingThis ? 0xffffd54a : highlighted ? 0xfffff0c0 : 0xffdce8ff;
            for (int li = 0; li < nameLines.size(); li++) {
                // Lines are 10 px apart and the block is shifted up by half its extra height, so
                // two lines land at −9 and +1 around the label point.
                int ty = (int) (centerY + Math.sin(am) * labelR) - 4 - (nameLines.size() - 1) * 5 + li * 10;
                int tx = (int) (centerX + Math.cos(am) * labelR);
                drawScaledCenteredText(g, mc.f_91062_, nameLines.get(li), tx, ty, nameColor, 0.9f);
            }

            String cdKey = SkillBindings.makeSkillKey(skill.technique, skill.selectNumber);
            long remaining = ClientCombatData.getCooldownRemaining(cdKey);
            int subR = labelR + 12;
            int sx = (int) (centerX + Math.cos(am) * subR);
            int sy = (int) (centerY + Math.sin(am) * subR);
            String sub;
            int subColor;
            if (remaining > 0) {
                // Remaining cooldown is divided by 20 for display, so 30 becomes "1.5s".
                sub = String.format("%.1fs", remaining / 20f);
                subColor = 0xffff8888;
            } else {
                // When not on cooldown, the effective cost is computed from the player, the base
                // cost and any per-skill override, then truncated to an int for display.
                double cost = SkillCostCalculator.effectiveCost(mc.f_91074_, skill.cost, ClientCombatData.getCostOverride(cdKey));
                sub = String.valueOf((int) cost);
                subColor = 0xff52e0ff;
            }
            g.m_280137_(mc.f_91062_, sub, sx, sy - 3, subColor);
        }

        // Second pass: outlines are drawn only after every sector fill, so no later fill covers an
        // earlier sector's edge.
        for (int i = 0; i < n; i++) {
            double a0 = sectorStart(i, n);
            double a1 = sectorEnd(i, n);
            boolean highlighted = (i == selected) && !charging;
            SyncBindingsPacket.SkillBindingsData skill = pageSkills.get(i);
            boolean chargingThis = charging && chargingSkill != null
                    && Math.abs(chargingSkill.technique - skill.technique) < 0.0001
                    && Math.abs(chargingSkill.selectNumber - skill.selectNumber) < 0.0001;

            // Only each sector's starting edge is drawn; because the sectors cover the whole
            // circle, every boundary is drawn exactly once.
            drawRadiusLine(g, centerX, centerY, a0, minRadius, maxRadius, 0x7a6e8ec8);
            drawArc(g, centerX, centerY, maxRadius - 1, a0, a1, highlighted || chargingThis ? 0xccffd54a : 0x6a8ab4e8);
        }

        // The hub is drawn last over the sectors so the central text and arrow sit on a solid
        // background.
        fillSector(g, centerX, centerY, minRadius, 0d, Math.PI * 2d, 0xdf16263c);
        g.m_280637_(centerX - minRadius, centerY - minRadius, minRadius * 2, minRadius * 2, 0xcc6e9eff);

        // `currentSelectedIndex` already keeps the index within 0..n-1; this guard only protects
        // the list access.
        if (selected >= 0 && selected < n) {
            SyncBindingsPacket.SkillBindingsData cur = pageSkills.get(selected);
            String selName = cur.name == null || cur.name.isEmpty() ? "?" : cur.name;
            // Cut to six UTF-16 characters to fit inside the hub.
            if (selName.length() > 6) {
                selName = selName.substring(0, 6);
            }
            drawScaledCenteredText(g, mc.f_91062_, selName, centerX, centerY - 8, 0xffffe080, 1.0f);
        }

        if (charging) {
            drawScaledCenteredText(g, mc.f_91062_, "蓄力中…松开~", centerX, centerY + 8, 0xffffd54a, 0.85f);
        } else {
            drawScaledCenteredText(g, mc.f_91062_, "鼠标方向选择", centerX, centerY + 8, 0xff9ab6dc, 0.8f);
        }
        if (totalPages > 1) {
            g.m_280137_(mc.f_91062_, (wheelPage + 1) + "/" + totalPages, centerX, centerY + 24, 0xffb0c8e8);
        }

        // Outside the dead zone the arrow follows the raw cursor angle; inside it, the arrow
        // points at the middle of the remembered sector, matching the selection rule.
        double arrowAngle = mouseDist >= (minRadius * 0.6d) ? mouseAngle : sectorMidAngle(selected, n);
        // With the smallest hub radius of 36, the arrow is 20 px long.
        int arrowLen = minRadius - 16;
        double px = centerX + Math.cos(arrowAngle) * arrowLen;
        double py = centerY + Math.sin(arrowAngle) * arrowLen;
        // Unit vector perpendicular to the arrow, used to give the triangle a base 8 px wide at
        // the centre.
        double nx = -Math.sin(arrowAngle);
        double ny = Math.cos(arrowAngle);
        fillTriangle(g, centerX + nx * 4, centerY + ny * 4, px, py, centerX - nx * 4, centerY - ny * 4, 0xffffd54a);

        drawScaledCenteredText(g, mc.f_91062_, "技能轮盘", centerX, centerY - maxRadius - 30, 0xcce0f0ff, 1.15f);
        if (lastRequestedTech > 0) {
            drawScaledCenteredText(g, mc.f_91062_, "术式 " + (long) lastRequestedTech, centerX, centerY - maxRadius - 18, 0x88ffffff, 0.9f);
        }

        drawScaledCenteredText(g, mc.f_91062_, "鼠标左键/松开~释放 · Alt蓄力 · Shift变体 · CAPS翻页", centerX, centerY + maxRadius + 14, 0xa8c0d0e8, 0.9f);
    }

    private static int wheelMaxRadius(int screenW, int screenH) {
        // Two fifths of the smaller screen side, clamped to 84..300; e.g. a 480×270 GUI gives 108.
        return Math.max(84, Math.min(300, Math.min(screenW, screenH) * 2 / 5));
    }

    private static int wheelMinRadius(int maxRadius) {
        // Half the outer radius but at least 36; 108 gives 54.
        return Math.max(36, maxRadius / 2);
    }

    /**
     * Dead zone is 0.6 × minRadius (e.g. 32.4 px for 54); inside it the previous index is kept, so
     * moving back towards the centre does not change the selection.
     */
    private static int currentSelectedIndex(int centerX, int centerY, int mouseX, int mouseY, int n, int minRadius) {
        if (n <= 0) {
            lastSelectedIdx = 0;
            return 0;
        }
        double mouseAngle = Math.atan2(mouseY - centerY, mouseX - centerX);
        double mouseDist = Math.hypot(mouseX - centerX, mouseY - centerY);
        int idx;
        if (mouseDist >= (minRadius * 0.6d)) {
            idx = angleToIndex(mouseAngle, n);
        } else {
            idx = lastSelectedIdx;
        }
        if (idx < 0 || idx >= n) {
            idx = 0;
        }
        lastSelectedIdx = idx;
        return idx;
    }

    /**
     * Sectors start at −π/2, the top of the screen, and run clockwise. With n = 4, a cursor to the
     * right (angle 0) gives rel = π/2 and width π/2, so index 1; straight up gives index 0.
     */
    private static int angleToIndex(double angle, int n) {
        double start = -Math.PI / 2d;
        double width = (Math.PI * 2d) / n;
        double rel = normalizePositive(angle - start);
        int idx = (int) Math.floor(rel / width);
        // The clamps absorb floating-point edge cases where rel lands exactly on 2π or just below
        // 0.
        if (idx < 0) {
            idx = 0;
        }
        if (idx >= n) {
            idx = n - 1;
        }
        return idx;
    }

    /**
     * Loops instead of a modulo; inputs here are within a few turns of the range, so only one or
     * two iterations run.
     */
    private static double normalizePositive(double a) {
        while (a >= Math.PI * 2d) {
            a -= Math.PI * 2d;
        }
        while (a < 0) {
            a += Math.PI * 2d;
        }
        return a;
    }

    private static double sectorStart(int index, int total) {
        // Uses the same origin and width as `angleToIndex`, so a drawn sector and the cursor angle
        // that selects it always agree.
        return (-Math.PI / 2d) + (index * ((Math.PI * 2d) / total));
    }

    private static double sectorEnd(int index, int total) {
        return (-Math.PI / 2d) + ((index + 1) * ((Math.PI * 2d) / total));
    }

    private static void fillSector(GuiGraphics g, int cx, int cy, double radius, double from, double to, int color) {
        // Triangle fan with one slice per 7.5° (π/24) and at least 4 slices; a full circle takes
        // 48 triangles.
        int steps = Math.max(4, (int) Math.ceil((to - from) / (Math.PI / 24d)));
        for (int i = 0; i < steps; i++) {
            double a1 = from + ((to - from) * i / steps);
            double a2 = from + ((to - from) * (i + 1) / steps);
            fillTriangle(g,
                    cx, cy,
                    cx + Math.cos(a1) * radius, cy + Math.sin(a1) * radius,
                    cx + Math.cos(a2) * radius, cy + Math.sin(a2) * radius,
                    color);
        }
    }

    /**
     * Draws a 1.6 px wide strip from r0 to r1 along the angle as two triangles sharing the x1–x3
     * diagonal.
     */
    private static void drawRadiusLine(GuiGraphics g, int cx, int cy, double angle, double r0, double r1, int color) {
        double nx = -Math.sin(angle);
        double ny = Math.cos(angle);
        double half = 0.8d;
        double x1 = cx + Math.cos(angle) * r0 + nx * half;
        double y1 = cy + Math.sin(angle) * r0 + ny * half;
        double x2 = cx + Math.cos(angle) * r1 + nx * half;
        double y2 = cy + Math.sin(angle) * r1 + ny * half;
        double x3 = cx + Math.cos(angle) * r1 - nx * half;
        double y3 = cy + Math.sin(angle) * r1 - ny * half;
        double x4 = cx + Math.cos(angle) * r0 - nx * half;
        double y4 = cy + Math.sin(angle) * r0 - ny * half;
        fillTriangle(g, x1, y1, x2, y2, x3, y3, color);
        fillTriangle(g, x1, y1, x3, y3, x4, y4, color);
    }

    /**
     * Approximates the arc with the same 7.5° steps as `fillSector`, drawing each chord as a thin
     * strip from the previous point; the start point is truncated to int, so chords can be offset
     * by up to a pixel.
     */
    private static void drawArc(GuiGraphics g, int cx, int cy, double radius, double from, double to, int color) {
        int steps = Math.max(4, (int) Math.ceil((to - from) / (Math.PI / 24d)));
        double px = cx + Math.cos(from) * radius;
        double py = cy + Math.sin(from) * radius;
        for (int i = 1; i <= steps; i++) {
            double a = from + ((to - from) * i / steps);
            double qx = cx + Math.cos(a) * radius;
            double qy = cy + Math.sin(a) * radius;
            double dist = Math.hypot(qx - px, qy - py);
            drawRadiusLine(g, (int) px, (int) py, Math.atan2(qy - py, qx - px), 0d, dist, color);
            px = qx;
            py = qy;
        }
    }

    private static void fillTriangle(GuiGraphics g, double x1, double y1, double x2, double y2, double x3, double y3, int color) {
        // Unpacks the ARGB int into float channels; the unsigned shift keeps alpha positive for
        // colours with the top bit set.
        float a = ((color >>> 24) & 0xFF) / 255f;
        float r = ((color >>> 16) & 0xFF) / 255f;
        float gr = ((color >>> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;

        // Vertices go through the current pose matrix, so translations and scales applied to g
        // also move and scale these triangles; each call submits one triangle as its own draw.
        Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        buf.m_252986_(matrix, (float) x1, (float) y1, 0f).m_85950_(r, gr, b, a);
        buf.m_252986_(matrix, (float) x2, (float) y2, 0f).m_85950_(r, gr, b, a);
        buf.m_252986_(matrix, (float) x3, (float) y3, 0f).m_85950_(r, gr, b, a);
        BufferUploader.m_231202_(buf.m_231175_());
    }

    /**
     * Returns a fresh list holding the current page's slice; it is empty when the page starts
     * beyond the list.
     */
    private static List<SyncBindingsPacket.SkillBindingsData> getPageSkills(List<SyncBindingsPacket.SkillBindingsData> skills) {
        int start = pageStart(skills);
        int perPage = skillsPerPage(skills);
        List<SyncBindingsPacket.SkillBindingsData> page = new ArrayList<>();
        for (int i = start; i < Math.min(start + perPage, skills.size()); i++) {
            page.add(skills.get(i));
        }
        return page;
    }

    /**
     * Middle of a sector, used as the arrow direction when the cursor is inside the dead zone.
     */
    private static double sectorMidAngle(int index, int total) {
        return (sectorStart(index, total) + sectorEnd(index, total)) / 2d;
    }

    /**
     * Splits a too-wide name at its middle character and trims each half from the end until it
     * fits or is one character long; trimmed characters are dropped, not moved to another line.
     */
    private static List<String> wrapName(Font font, String name, int maxPx) {
        if (name == null || name.isEmpty()) {
            return Collections.singletonList("?");
        }
        if (font.m_92895_(name) <= maxPx) {
            return Collections.singletonList(name);
        }
        int half = Math.max(1, name.length() / 2);
        String line1 = name.substring(0, half);
        String line2 = name.substring(half);
        while (font.m_92895_(line1) > maxPx && line1.length() > 1) {
            line1 = line1.substring(0, line1.length() - 1);
        }
        while (font.m_92895_(line2) > maxPx && line2.length() > 1) {
            line2 = line2.substring(0, line2.length() - 1);
        }
        List<String> lines = new ArrayList<>();
        lines.add(line1);
        // A one-character name that is still too wide leaves line2 empty, so only one line is
        // returned.
        if (!line2.isEmpty()) {
            lines.add(line2);
        }
        return lines;
    }

    private static void fillCircle(GuiGraphics g, int cx, int cy, double radius, int color) {
        // A full-circle sector, drawn as 48 triangles.
        fillSector(g, cx, cy, radius, 0d, Math.PI * 2d, color);
    }

    // ─── 蓄力交互 ───

    /**
     * 开始蓄力：根据当前鼠标位置确定选中的技能，发送 WheelChargeStartPacket 到服务端。
     */
    public static void startCharge() {
        if (!wheelOpen) return;
        // A second start while already charging is ignored, so the first captured skill stays in
        // effect.
        if (wheelCharging) return; // 已在蓄力中

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        List<SyncBindingsPacket.SkillBindingsData> pageSkills = getPageSkills(getCurrentSkills());
        int n = pageSkills.size();
        if (n == 0) return;

        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();
        int centerX = screenW / 2;
        int centerY = screenH / 2;

        int mouseX = (int) Math.round(scaledMouseX(mc, screenW));
        int mouseY = (int) Math.round(scaledMouseY(mc, screenH));

        // Uses the same radius formulas as `render`, so the selection matches the drawn wheel and
        // also updates `lastSelectedIdx`.
        int idx = currentSelectedIndex(centerX, centerY, mouseX, mouseY, n, wheelMinRadius(wheelMaxRadius(screenW, screenH)));
        if (idx < 0 || idx >= n) return;

        SyncBindingsPacket.SkillBindingsData skill = pageSkills.get(idx);
        String cdKey = SkillBindings.makeSkillKey(skill.technique, skill.selectNumber);
        if (ClientCombatData.getCooldownRemaining(cdKey) > 0) return; // 冷却中

        // Local state is set before the packet is sent; `render` uses it to pulse this skill and
        // `tryTriggerHighlighted` to release it.
        wheelCharging = true;
        chargingSkill = skill;
        lastChargeHoldTick = mc.f_91065_.m_93079_();
        ModMessages.sendToServer(new WheelChargeStartPacket(skill.technique, skill.selectNumber));
    }

    /** 为当前蓄力中的技能发送持续蓄力包。 */
    public static void holdCharge() {
        // Sends nothing unless a charge started while the wheel stayed open; it does not update
        // `lastChargeHoldTick` itself.
        if (!wheelOpen) return;
        if (!wheelCharging) return;
        if (chargingSkill == null) return;
        ModMessages.sendToServer(new WheelChargeHoldPacket(chargingSkill.technique, chargingSkill.selectNumber));
    }

    public static long getLastChargeHoldTick() {
        return lastChargeHoldTick;
    }

    public static void markChargeHoldSent(int guiTick) {
        // Only records the tick passed in; `getLastChargeHoldTick` returns it to callers.
        lastChargeHoldTick = guiTick;
    }

    /**
     * 蓄力中则发送 WheelChargeReleasePacket 释放蓄力技能；
     * 否则根据鼠标位置释放选中的技能。
     */
    public static void tryTriggerHighlighted() {
        if (!wheelOpen) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Release path: state is cleared before sending, so a repeated release falls through to
        // the direct-trigger path instead of sending a second release. The wheel stays open.
        if (wheelCharging && chargingSkill != null) {
            wheelCharging = false;
            SyncBindingsPacket.SkillBindingsData skill = chargingSkill;
            chargingSkill = null;
            lastChargeHoldTick = -1L;
            // 发送开始蓄力时记录的技能数据
            ModMessages.sendToServer(new WheelChargeReleasePacket(skill.technique, skill.selectNumber, skill.name, skill.cost, skill.costOrgin, skill.physical));
            return;
        }

        // 未蓄力：直接释放当前选中的技能（50ms 防抖）
        List<SyncBindingsPacket.SkillBindingsData> skills = getCurrentSkills();
        List<SyncBindingsPacket.SkillBindingsData> pageSkills = getPageSkills(skills);
        int n = pageSkills.size();
        if (n == 0) return;

        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();
        int centerX = screenW / 2;
        int centerY = screenH / 2;

        int mouseX = (int) Math.round(scaledMouseX(mc, screenW));
        int mouseY = (int) Math.round(scaledMouseY(mc, screenH));

        int bestIdx = currentSelectedIndex(centerX, centerY, mouseX, mouseY, n, wheelMinRadius(wheelMaxRadius(screenW, screenH)));
        if (bestIdx < 0) return;
        // Presses within 50 ms of the last direct trigger are dropped without refreshing the
        // timestamp.
        if (System.currentTimeMillis() - lastSkillTriggerMs <= 50L) return;

        // The timestamp is taken before the cooldown check, so a click on a cooling skill still
        // starts the 50 ms window.
        lastSkillTriggerMs = System.currentTimeMillis();
        SyncBindingsPacket.SkillBindingsData skill = pageSkills.get(bestIdx);
        String cdKey = SkillBindings.makeSkillKey(skill.technique, skill.selectNumber);
        // The skill packet is sent only when no cooldown remains; otherwise the click is consumed
        // with no feedback.
        if (ClientCombatData.getCooldownRemaining(cdKey) == 0) {
            ModMessages.sendToServer(new WheelSkillPacket(skill.technique, skill.selectNumber));
        }
    }

    public static void tryClickRelease() {
        // `tryTriggerHighlighted` repeats this check, so both entry points behave the same.
        if (!wheelOpen) return;
        tryTriggerHighlighted();
    }

    public static boolean consumeWheelKey() {
        // Reports whether the wheel is open, i.e. true whenever a wheel-related key should be
        // treated as consumed.
        return wheelOpen;
    }

    private static void drawScaledCenteredText(GuiGraphics g, Font font, String text, int cx, int cy, int color, float fontScale) {
        // Scale 1 draws directly; other scales move to (cx, cy), apply fontScale and draw at the
        // origin, so the text is scaled about its anchor instead of the screen corner, then the
        // saved state is restored.
        if (fontScale == 1.0f) {
            g.m_280137_(font, text, cx, cy, color);
            return;
        }
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0.0f);
        g.m_280168_().m_85841_(fontScale, fontScale, 1.0f);
        g.m_280137_(font, text, 0, 0, color);
        g.m_280168_().m_85849_();
    }
}
