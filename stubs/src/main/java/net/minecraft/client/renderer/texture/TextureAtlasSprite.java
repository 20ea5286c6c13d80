// Stand-in for Minecraft's TextureAtlasSprite: only a type.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
