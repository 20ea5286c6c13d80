// Stand-in for Minecraft's MeleeAttackGoal: hits the target once every 20 ticks while it is within reach.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followUnseen) { this.mob = mob; }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8037_() {
        if (cooldown > 0) cooldown--;
        double reach = mob.m_6095_().m_20678_() * 2.0 + 1.0;
        if (cooldown == 0 && mob.m_20280_(mob.m_5448_()) <= reach * reach) {
            mob.m_7327_(mob.m_5448_());
            cooldown = 20;
        }
    }
}
