// Stand-in for Minecraft's Font: every character is 6 pixels wide, a line 9 pixels high.
package net.minecraft.client.gui;

public class Font {
    public final int f_92710_ = 9;

    public int m_92895_(String text) { return text == null ? 0 : 6 * text.length(); }
}
