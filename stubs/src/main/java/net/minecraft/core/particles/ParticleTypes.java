// Stand-in for Minecraft's ParticleTypes: the particle that the mod spawns (particles show nothing here).
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123809_ = new SimpleParticleType();
}
