// Stand-in for JujutsuCraft's LogicStartProcedure: true while the entity is alive.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class LogicStartProcedure {
    public static boolean execute(Entity entity) {
        return entity.m_6084_();
    }
}
