/*
 * Replaces the technique cost that TechniqueDecideProcedure.execute leaves in the player's
 * variables. After the method returns, the skill key built from playerCT and playerSelect is
 * looked up in CooldownTracker. A positive override is passed through SkillCostCalculator, stored
 * in PlayerSelectCurseTechniqueCost and synced. Because the hook runs at RETURN, it overwrites
 * whatever value the original method stored.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillCostCalculator;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * TechniqueDecideProcedure 返回时改写 PVars.PlayerSelectCurseTechniqueCost：
 *   1. 查找当前技能的消耗 override，没有（<= 0）则不处理
 *   2. 按配置计算最终消耗
 *   3. 写回并同步玩家变量
 */
@Mixin(value = TechniqueDecideProcedure.class, remap = false)
public abstract class NativeCostOverrideMixin {

    @Inject(method = "execute(Lnet/minecraft/world/entity/Entity;ZZDDDLjava/lang/String;)V",
            at = @At("RETURN"))
    private static void jjcCombatOverhaul_applyCostOverride(Entity entity, boolean passive, boolean physical, double cost, double playerCT, double playerSelect, String name, CallbackInfo ci) {
        // Non-player entities keep the cost the original method produced.
        if (!(entity instanceof Player player)) return;

        // The key comes only from the two numeric selectors, so the override applies to whichever
        // skill those values currently identify.
        String key = SkillBindings.makeSkillKey(playerCT, playerSelect);
        long override = CooldownTracker.getCostOverride(player, key);

        // 没有 override 时保持原版消耗
        if (override <= 0L) return;
        
        // 只应用消耗倍率和平移值
        double effective = SkillCostCalculator.effectiveCost(player, override, 0L);

        // 写回 PVars
        JujutsucraftModVariables.PlayerVariables vars =
                player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        // Without the variables capability, the computed cost is dropped and the original value
        // stays. Syncing pushes the new value to the player's copy of the variables.
        if (vars != null) {
            vars.PlayerSelectCurseTechniqueCost = effective;
            vars.syncPlayerVariables(player);
        }
    }
}
