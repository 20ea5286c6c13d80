/*
 * Takes over the pre-render text handler of Overlay1Overlay. The two overlay lines come from the
 * OOverlay procedures, with null treated as empty. The handler returns without cancelling, so the
 * original runs, when the player or font is unavailable, when m_5833_ is true, or when line1
 * contains DUST. Otherwise the original is cancelled, and the two lines are drawn left of a
 * nine-slot bar only when line2 contains U+25A0. Without that character, nothing is drawn at all.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;
import cn.lanvovik.jjc_combat_overhaul_1785679175.client.HudOverlay;

import net.mcreator.jujutsucraft.client.screens.Overlay1Overlay;
import net.mcreator.jujutsucraft.procedures.OOverlay1Procedure;
import net.mcreator.jujutsucraft.procedures.OOverlay2Procedure;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderGuiEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 替换原版 Overlay1Overlay 的文字渲染：
 * line1 含 DUST 时交由原版处理；否则取消原版渲染，
 * 并在 line2 含 ■ 时把两行文字画在快捷栏左侧。
 */
@Mixin(value = Overlay1Overlay.class, remap = false)
public abstract class NativeOverlayDustShiftMixin {

    @Inject(method = "eventHandler(Lnet/minecraftforge/client/event/RenderGuiEvent$Pre;)V",
            at = @At("HEAD"), cancellable = true)
    private static void jjcCombatOverhaul_shiftDustBar(RenderGuiEvent.Pre event, CallbackInfo ci) {
        int screenWidth = event.getWindow().m_85445_();
        int screenHeight = event.getWindow().m_85446_();
        Player entity = Minecraft.m_91087_().f_91074_;
        if (entity == null || entity.m_5833_()) return;
        String line1 = OOverlay1Procedure.execute(entity);
        String line2 = OOverlay2Procedure.execute(entity);
        if (line1 == null) line1 = "";
        if (line2 == null) line2 = "";
        Font font = Minecraft.m_91087_().f_91062_;
        if (font == null) return;
        // line1 含 DUST 时交由原版渲染
        boolean malevolentShrine = line1.contains("DUST");
        if (malevolentShrine) return;

        ci.cancel();

        float scale = HudOverlay.effectiveScale((float) ClientCombatData.getConfig().uiScale());
        // Bar geometry at scale 1.0: slotSize is 27 (the cast truncates, while the gaps are
        // rounded), gap is 3, and totalW = 9 * 27 + 8 * 3 = 267. On a 480-wide screen, barLeft =
        // (480 - 267) / 2 = 106 after integer division, and barY = height - 27 - 6.
        int slotSize = (int) (27 * scale);
        int gap = Math.max(1, Math.round(3 * scale));
        int totalW = 9 * slotSize + 8 * gap;
        int barLeft = (screenWidth - totalW) / 2;
        int barY = screenHeight - slotSize - Math.max(1, Math.round(6 * scale));
        if (line2.contains("\u25A0")) {
            // 计算左侧起点
            int textW = Math.max(font.m_92895_(line1), font.m_92895_(line2));
            int x = barLeft - textW - Math.max(1, Math.round(6 * scale));
            int y = barY - Math.max(1, Math.round(20 * scale));
            event.getGuiGraphics().m_280056_(font, line1, x, y, 0xFFFFFFFF, false);
            event.getGuiGraphics().m_280056_(font, line2, x, y + Math.max(1, Math.round(9 * scale)), 0xFFFFFFFF, false);
        }

    }
}
