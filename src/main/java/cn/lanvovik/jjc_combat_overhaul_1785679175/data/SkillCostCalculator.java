/*
 * Works out what a binding actually costs. A positive override replaces the base cost; otherwise
 * the base cost is floored at zero, and effectiveCost then applies effect-based reductions.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.data;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;

/**
 * Owns binding-cost interpretation. Resolves positive binding overrides,
 * ordinary costs, and common effect-based reductions.
 */
public final class SkillCostCalculator {
    private SkillCostCalculator() {
    }

    public static double resolveCost(double baseCost, long override) {
        // For example, override 0 with base -3 gives 0, and override 40 gives 40.0 whatever the
        // base is.
        return override > 0L ? override : Math.max(0.0, baseCost);
    }

    public static double applyReductions(Player player, double cost) {
        if (player == null) {
            return Math.max(0.0, cost);
        }

        double finalCost = cost;

        if (player.m_21023_((MobEffect) JujutsucraftModMobEffects.SUKUNA_EFFECT.get())) {
            // The cost is halved and rounded, so 25 becomes 12.5 and then 13.
            finalCost = Math.round(finalCost * 0.5);
        }

        if (player.m_21023_((MobEffect) JujutsucraftModMobEffects.SIX_EYES.get())) {
            int amplifier = player.m_21124_((MobEffect) JujutsucraftModMobEffects.SIX_EYES.get()).m_19564_();
            // Amplifier 0 multiplies by 0.1 and amplifier 1 by 0.01. With both effects, 100
            // becomes 50, then 5.
            finalCost = Math.round(finalCost * Math.pow(0.1, amplifier + 1));
        }

        return Math.max(0.0, finalCost);
    }

    public static double effectiveCost(Player player, double baseCost, long override) {
        return applyReductions(player, resolveCost(baseCost, override));
    }
}
