// Stand-in for Minecraft's MouseHandler: the cursor position in window pixels, moved by the example host.
package net.minecraft.client;

public class MouseHandler {
    public double x = 640;
    public double y = 360;
    private boolean grabbed = true;

    public double m_91589_() { return x; }

    public double m_91594_() { return y; }

    public void m_91601_() { grabbed = true; }

    public void m_91602_() { grabbed = false; }

    public void m_91599_() {
    }
}
