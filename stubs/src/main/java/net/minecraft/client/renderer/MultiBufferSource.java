// Stand-in for Minecraft's MultiBufferSource: only a type.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    default com.mojang.blaze3d.vertex.VertexConsumer m_6299_(RenderType type) { return new com.mojang.blaze3d.vertex.VertexConsumer() { }; }
}
