// Stand-in for Minecraft's MeleeAttackGoal: walks straight at the target and hits it once every 20 ticks within reach.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followUnseen) {
        // followUnseen is ignored.
        this.mob = mob;
        this.speed = speed;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8037_() {
        if (cooldown > 0) cooldown--;
        LivingEntity target = mob.m_5448_();
        // Moves straight at the target, stopping one block short; the game walks a found path.
        double dx = target.m_20185_() - mob.m_20185_(), dz = target.m_20189_() - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double step = Math.min(Math.max(0, dist - 1), mob.m_21133_(Attributes.f_22279_) * speed);
        if (dist > 0) mob.m_6034_(mob.m_20185_() + dx / dist * step, mob.m_20186_(), mob.m_20189_() + dz / dist * step);
        double width = mob.m_6095_().m_20678_() * 2.0;
        if (cooldown == 0 && mob.m_20280_(target) <= width * width + target.m_6095_().m_20678_() + 1) {
            mob.m_7327_(mob.m_5448_());
            cooldown = 20;
        }
    }
}
