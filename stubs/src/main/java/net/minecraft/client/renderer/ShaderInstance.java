// Stand-in for Minecraft's ShaderInstance: only a type.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
