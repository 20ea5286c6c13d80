// Stand-in for Minecraft's EditBox: a text field that takes typed characters its filter allows, and Backspace.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private Predicate<String> filter = s -> true;
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94144_(String text) {
        if (filter.test(text)) value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String m_94155_() { return value; }

    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    /**
     * Ignores the color; Minecraft's EditBox uses it for the text.
     */
    public void m_94202_(int color) {
    }

    @Override
    public void m_5716_(double mx, double my) { m_93692_(true); }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        boolean inside = m_5953_(mx, my);
        m_93692_(inside);
        return inside;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!m_93696_()) return false;
        String next = value + c;
        if (next.length() <= maxLength && filter.test(next)) value = next;
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!m_93696_()) return false;
        // Only Backspace at the end is handled; Minecraft's EditBox also edits at a cursor and
        // handles Delete, arrows and selection.
        if (key == 259 && !value.isEmpty()) {
            String next = value.substring(0, value.length() - 1);
            if (filter.test(next)) value = next;
            return true;
        }
        return false;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280056_(font, "<" + value + (m_93696_() ? "_" : "") + ">", m_252754_(), m_252907_() + (f_93619_ - 8) / 2, 0xFFFFFF, true);
    }
}
