// Stand-in for Minecraft's GameRenderer: the shader getter that the mod names.
package net.minecraft.client.renderer;

public class GameRenderer {
    /**
     * Null in this stub; Minecraft returns the loaded shader.
     */
    public static ShaderInstance m_172811_() { return null; }
}
