// Stand-in for Minecraft's VertexConsumer: draws nothing.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    default VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
}
