// Stand-in for Minecraft's MobEffectTextureManager: every effect gets a blank sprite.
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.effect.MobEffect;

public class MobEffectTextureManager {
    public TextureAtlasSprite m_118732_(MobEffect effect) { return new TextureAtlasSprite(); }
}
