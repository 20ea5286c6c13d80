// Stand-in for Minecraft's MobEffect: an effect, optionally with an attribute modifier per level.
package net.minecraft.world.effect;

import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class MobEffect {
    final Attribute attribute;
    final UUID modifierId;
    final double amountPerLevel;

    public MobEffect(Attribute attribute, String modifierId, double amountPerLevel) {
        this.attribute = attribute;
        this.modifierId = modifierId == null ? null : UUID.fromString(modifierId);
        this.amountPerLevel = amountPerLevel;
    }

    public MobEffect() { this(null, null, 0); }

    /** Runs each tick while the effect is on an entity. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    public Attribute attribute() { return attribute; }

    public UUID modifierId() { return modifierId; }

    public double amountPerLevel() { return amountPerLevel; }
}
