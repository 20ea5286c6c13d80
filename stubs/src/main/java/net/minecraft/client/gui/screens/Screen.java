// Stand-in for Minecraft's Screen: its widgets, clicks, drags, scrolls, key presses and typing, as the game hands
// them on; Escape closes it.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<GuiEventListener> f_96540_ = new ArrayList<>();
    public final List<Renderable> f_169369_ = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) { this.f_96539_ = title; }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        f_169369_.add(widget);
        f_96540_.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener & NarratableEntry> T m_7787_(T widget) {
        f_96540_.add(widget);
        return widget;
    }

    protected void m_169411_(GuiEventListener widget) {
        f_169369_.remove(widget);
        f_96540_.remove(widget);
    }

    protected void m_169413_() {
        f_169369_.clear();
        f_96540_.clear();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : new ArrayList<>(f_169369_)) r.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Draws nothing; Minecraft's Screen fills a dark gradient over a world, or a dirt background
     * without one.
     */
    public void m_280273_(GuiGraphics g) {
    }

    public void m_86600_() {
    }

    public void m_7861_() {
    }

    public void m_7379_() { f_96541_.m_91152_(null); }

    public boolean m_7043_() { return true; }

    public static boolean m_96638_() { return InputConstants.HELD_KEYS.contains(340) || InputConstants.HELD_KEYS.contains(344); }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        for (GuiEventListener child : new ArrayList<>(f_96540_)) {
            if (child.m_6375_(x, y, button)) {
                if (focused != null && focused != child) focused.m_93692_(false);
                focused = child;
                child.m_93692_(true);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double x, double y, int button) {
        dragging = false;
        return focused != null && focused.m_6348_(x, y, button);
    }

    @Override
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.m_7979_(x, y, button, dx, dy);
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        for (GuiEventListener child : f_96540_) if (child.m_5953_(x, y) && child.m_6050_(x, y, delta)) return true;
        return false;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Escape closes even where Minecraft would let a screen refuse it, and Tab or arrow keys
        // move no focus, which Minecraft's Screen does.
        if (key == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) { return focused != null && focused.m_5534_(c, modifiers); }
}
