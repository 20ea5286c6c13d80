// Stand-in for Minecraft's RenderType: only a type.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType(); }
}
