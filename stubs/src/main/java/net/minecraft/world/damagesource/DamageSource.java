// Stand-in for Minecraft's DamageSource: a damage type with its direct and causing entities.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(ResourceKey<DamageType> type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public Entity m_7640_() { return direct; }

    public Entity m_7639_() { return causing; }

    public boolean m_276093_(ResourceKey<DamageType> key) { return type.equals(key); }

    /**
     * Returns the key path; the game returns the type's own message id.
     */
    public String m_19385_() { return type.m_135782_().m_135815_(); }
}
