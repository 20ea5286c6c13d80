// Stand-in for Minecraft's Mob: goal and target selectors, ticked with the mob, and a target.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    protected void m_8099_() {
    }

    public LivingEntity m_5448_() { return target; }

    public void m_6710_(LivingEntity target) { this.target = target; }

    /** Hits the target with the mob's attack damage. */
    public boolean m_7327_(Entity target) {
        // Damage only; the game's also adds enchantment damage and knockback.
        float damage = (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
        return target.m_6469_(new net.minecraft.world.damagesource.DamageSource(
                net.minecraft.world.damagesource.DamageTypes.f_268566_, this, this), damage);
    }

    /** Goals, then a plain move along the motion: gravity unless turned off, drag, and the flat ground at y 64. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && m_6084_()) {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
            net.minecraft.world.phys.Vec3 v = m_20184_();
            double y = Math.max(64, m_20186_() + v.f_82480_);
            m_6034_(m_20185_() + v.f_82479_, y, m_20189_() + v.f_82481_);
            double vy = y <= 64 ? 0 : (m_20068_() ? v.f_82480_ : v.f_82480_ - 0.08) * 0.98;
            m_20334_(v.f_82479_ * 0.91, vy, v.f_82481_ * 0.91);
        }
    }
}
