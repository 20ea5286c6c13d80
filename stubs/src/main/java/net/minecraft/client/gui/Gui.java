// Stand-in for Minecraft's Gui: the in-game HUD and its tick count.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class Gui {
    protected final Minecraft f_92986_;
    protected int f_92977_;
    protected int f_92978_;
    private int tickCount;

    public Gui(Minecraft minecraft) { this.f_92986_ = minecraft; }

    public int m_93079_() { return tickCount; }

    public void m_93066_() { tickCount++; }

    public void m_280421_(GuiGraphics g, float partialTick) {
    }

    /** The status-effect icons in the top right; icons are not drawn here. */
    protected void m_280523_(GuiGraphics g) {
    }
}
