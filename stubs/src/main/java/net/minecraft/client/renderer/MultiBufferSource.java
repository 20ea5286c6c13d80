// Stand-in for Minecraft's MultiBufferSource: only a type.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
