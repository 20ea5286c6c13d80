// Stand-in for Forge's ForgeGui: the in-game HUD with Forge's overlays, after RenderGuiEvent.Pre. Each vanilla overlay is wrapped in
// RenderGuiOverlayEvent.Pre and Post, and the overlays that mods registered above it follow it.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class ForgeGui extends Gui {
    private static final Map<ResourceLocation, List<NamedGuiOverlay>> ABOVE = new LinkedHashMap<>();

    public ForgeGui(Minecraft minecraft) { super(minecraft); }

    public static void registerAbove(ResourceLocation other, NamedGuiOverlay overlay) {
        ABOVE.computeIfAbsent(other, k -> new ArrayList<>()).add(overlay);
    }

    @Override
    public void m_280421_(GuiGraphics g, float partialTick) {
        f_92977_ = f_92986_.m_91268_().m_85445_();
        f_92978_ = f_92986_.m_91268_().m_85446_();
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(f_92986_.m_91268_(), g))) return;
        m_280523_(g);
        // No RenderGuiEvent.Post follows these overlays, unlike Forge, which posts it once the HUD
        // is drawn.
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) {
            render(v.type(), g, partialTick);
            for (NamedGuiOverlay mod : ABOVE.getOrDefault(v.id(), List.of())) render(mod, g, partialTick);
        }
    }

    private void render(NamedGuiOverlay overlay, GuiGraphics g, float partialTick) {
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(f_92986_.m_91268_(), g, partialTick, overlay))) return;
        overlay.overlay().render(this, g, partialTick, f_92977_, f_92978_);
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(f_92986_.m_91268_(), g, partialTick, overlay));
    }
}
