// Stand-in for Minecraft's Window: a fixed 1280x720 window at GUI scale 3.
package com.mojang.blaze3d.platform;

public class Window {

    public int m_85443_() { return 1280; }

    public int m_85444_() { return 720; }

    public int m_85445_() { return 427; }

    public int m_85446_() { return 240; }

    public double m_85449_() { return 3.0; }

    /**
     * Fixed here, while the game returns the GLFW window handle.
     */
    public long m_85439_() { return 1L; }
}
