// Stand-in for Minecraft's LivingEntity: health, max health (attribute), effects, attribute modifiers, equipment and damage.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private LivingEntity lastHurtByMob;
    private boolean dead;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier defaults = DefaultAttributes.m_22297_(type);
        if (defaults != null) defaults.values().forEach((a, v) -> attributes.put(a, new AttributeInstance(v)));
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public double m_21133_(Attribute attribute) {
        AttributeInstance inst = attributes.get(attribute);
        return inst == null ? attribute.m_22082_() : inst.m_22135_();
    }

    public float m_21223_() { return health; }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public void m_21153_(float value) { health = Math.max(0, Math.min(value, m_21233_())); }

    public void m_5634_(float amount) {
        // No LivingHealEvent is posted; the game posts one that can change or cancel the amount.
        if (health > 0) m_21153_(health + amount);
    }

    public int m_21230_() { return (int) m_21133_(Attributes.f_22284_); }

    public boolean m_21224_() { return dead || health <= 0; }

    @Override
    public boolean m_6084_() { return super.m_6084_() && !m_21224_(); }

    public boolean m_6162_() { return false; }

    public LivingEntity m_21188_() { return lastHurtByMob; }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    public Map<MobEffect, MobEffectInstance> m_21221_() { return effects; }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }

    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }

    /** Adds or upgrades the effect: a higher amplifier, or the same one lasting longer, replaces it. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = effects.get(instance.m_19544_());
        // A weaker effect is dropped; the game keeps it hidden to return when the stronger one
        // ends.
        if (old != null && (instance.m_19564_() < old.m_19564_()
                || instance.m_19564_() == old.m_19564_() && instance.m_19557_() <= old.m_19557_())) return false;
        if (old != null) removeModifier(old);
        effects.put(instance.m_19544_(), instance);
        MobEffect e = instance.m_19544_();
        AttributeInstance attr = e.attribute() == null ? null : attributes.get(e.attribute());
        // Always ADDITION, so Strength at amplifier 1 adds 3.0 × 2 = 6; the game uses each
        // effect's own operation.
        if (attr != null) attr.m_22125_(new AttributeModifier(e.modifierId(), "effect", e.amountPerLevel() * (instance.m_19564_() + 1),
                AttributeModifier.Operation.ADDITION));
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance old = effects.remove(effect);
        if (old == null) return false;
        removeModifier(old);
        return true;
    }

    private void removeModifier(MobEffectInstance instance) {
        MobEffect e = instance.m_19544_();
        AttributeInstance attr = e.attribute() == null ? null : attributes.get(e.attribute());
        if (attr != null) attr.m_22120_(e.modifierId());
        if (health > m_21233_()) health = m_21233_();
    }

    /** Takes damage as the game does: LivingHurtEvent may change or cancel it, and LivingDeathEvent follows a fatal hit. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_21224_()) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) return false;
        if (source.m_7639_() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        // Health drops by the event amount as is; the game also applies armor, absorption and
        // invulnerability ticks.
        health = Math.max(0, health - hurt.getAmount());
        if (health <= 0 && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) m_6667_(source);
        return true;
    }

    /** Dies; a mob is removed from its level, a player waits for respawn. */
    public void m_6667_(DamageSource source) {
        // Removed at once; the game drops loot and removes the body after a death animation.
        dead = true;
        m_146870_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        for (Iterator<MobEffectInstance> it = new ArrayList<>(effects.values()).iterator(); it.hasNext(); ) {
            MobEffectInstance inst = it.next();
            if (effects.get(inst.m_19544_()) != inst) continue;
            // Runs every tick; the game asks the effect whether this tick applies.
            inst.m_19544_().m_6742_(this, inst.m_19564_());
            if (effects.get(inst.m_19544_()) == inst && !inst.tick()) m_21195_(inst.m_19544_());
        }
    }
}
