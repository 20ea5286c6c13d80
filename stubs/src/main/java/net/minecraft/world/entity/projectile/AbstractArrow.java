// Stand-in for Minecraft's AbstractArrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Concrete in this stub, while Minecraft's AbstractArrow is abstract.
 */
public class AbstractArrow extends Projectile {
    public static final EntityType<AbstractArrow> ARROW = EntityType.Builder.<AbstractArrow>m_20704_(AbstractArrow::new,
            net.minecraft.world.entity.MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("arrow");

    public AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
}
