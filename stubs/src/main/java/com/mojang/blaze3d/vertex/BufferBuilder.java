// Stand-in for Minecraft's BufferBuilder: draws nothing.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    /**
     * Unlike the game's BufferBuilder, this never throws when already building.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
    }

    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { return this; }

    public RenderedBuffer m_231175_() { return new RenderedBuffer(); }

    public static class RenderedBuffer {
    }
}
