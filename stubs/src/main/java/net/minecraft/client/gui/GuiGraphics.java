// Stand-in for Minecraft's GuiGraphics: records the strings it is asked to draw, where the pose puts them, so that
// the example host can print a frame; it draws nothing else.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.network.chat.Component;
import org.joml.Vector3f;

public class GuiGraphics {
    public record Text(int x, int y, String text) {}

    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();

    public PoseStack m_280168_() { return pose; }

    public List<Text> texts() { return texts; }

    /** The frame's strings as x:text, top to bottom and left to right, one screen row a line after its y. */
    public String frame() {
        List<Text> sorted = new ArrayList<>(texts);
        sorted.sort(Comparator.comparingInt(Text::y).thenComparingInt(Text::x));
        StringBuilder sb = new StringBuilder();
        int row = Integer.MIN_VALUE;
        for (Text t : sorted) {
            if (t.y / 6 != row) {
                if (row != Integer.MIN_VALUE) sb.append('\n');
                row = t.y / 6;
                sb.append(String.format("%4d| ", t.y));
            } else {
                sb.append("  ");
            }
            sb.append(t.x).append(':').append(t.text);
        }
        return sb.toString();
    }

    private int record(String text, int x, int y) {
        Vector3f p = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        if (text != null && !text.isBlank()) texts.add(new Text(Math.round(p.x), Math.round(p.y), text));
        return x + 6 * (text == null ? 0 : text.length());
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return record(text, x, y); }

    public void m_280137_(Font font, String text, int x, int y, int color) { record(text, x - font.m_92895_(text) / 2, y); }

    public void m_280653_(Font font, Component text, int x, int y, int color) { m_280137_(font, text.getString(), x, y, color); }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
    }

    public void m_280246_(float r, float g, float b, float a) {
    }

    public void m_280218_(net.minecraft.resources.ResourceLocation texture, int x, int y, int u, int v, int w, int h) {
    }

    public void m_280159_(int x, int y, int z, int w, int h, net.minecraft.client.renderer.texture.TextureAtlasSprite sprite) {
    }
}
