// Stand-in for Minecraft's NearestAttackableTargetGoal: every few ticks, targets the nearest matching entity in follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> type;
    private final int interval;
    private final Predicate<LivingEntity> condition;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int interval, boolean mustSee, boolean mustReach,
                                       Predicate<LivingEntity> condition) {
        // mustSee and mustReach are ignored.
        this.mob = mob;
        this.type = type;
        this.interval = Math.max(1, interval);
        this.condition = condition;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity current = mob.m_5448_();
        // Checks on a fixed tick count; the game checks at random, one chance in interval each
        // tick.
        return (current == null || !current.m_6084_()) && mob.f_19797_ % interval == 0;
    }

    @Override
    public void m_8037_() {
        double range = mob.m_21133_(Attributes.f_22277_);
        mob.m_9236_().m_6443_(type, mob.m_20191_().m_82400_(range), e -> condition == null || condition.test(e)).stream()
                .min(Comparator.comparingDouble(mob::m_20280_)).ifPresent(mob::m_6710_);
    }
}
