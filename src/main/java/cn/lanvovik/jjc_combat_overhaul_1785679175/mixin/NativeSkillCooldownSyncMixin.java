/*
 * Gates native technique casts on this mod's cooldown tracker and moves native cooldowns into it.
 * The head hook cancels a server-side player cast when the tracker reports the selected technique
 * slot as cooling down. The return hook reads the cooldown the native procedure just applied and
 * records it in the tracker under the skill stored in persistent data. It then strips the native
 * cooldown effects and pushes the tracker state to the client. Both hooks step aside while
 * NativeSkillFlowGuard reports a native flow in progress.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.NativeSkillFlowGuard;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.StartCursedTechniqueProcedure;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prevent native casts on cooldown and sync native cooldown to our tracker.
 */
@Mixin(value = StartCursedTechniqueProcedure.class, remap = false)
public class NativeSkillCooldownSyncMixin {

    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
            at = @At("HEAD"), cancellable = true)
    private static void jjcCombatOverhaul_blockNativeOnCooldown(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!(entity instanceof Player player)) return;
        if (world.m_5776_()) return;
        if (NativeSkillFlowGuard.inNativeFlow()) return;

        ItemStack mainHand = player.m_21205_();
        // A main-hand stack whose tag holds a true used_item flag skips the cooldown check; a
        // missing tag or key counts as false.
        if (mainHand.m_41782_() && mainHand.m_41783_().m_128441_("used_item") && mainHand.m_41783_().m_128471_("used_item")) {
            return;
        }

        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);
        if (vars == null) return;

        // Uses the second technique id when SecondTechnique is set, otherwise the first.
        double technique = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
        double selectNumber = vars.PlayerSelectCurseTechnique;
        // Select numbers of zero or below are never gated.
        if (selectNumber <= 0) return;

        if (CooldownTracker.isOnCooldown(player, technique, selectNumber)) {
            ci.cancel();
        }
    }

    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
            at = @At("RETURN"))
    private static void jjcCombatOverhaul_syncNativeCooldown(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (NativeSkillFlowGuard.inNativeFlow()) return;
        // Only server players in a ServerLevel are handled, because the tracker is fetched per
        // ServerLevel and the sync needs a ServerPlayer.
        if (!(entity instanceof ServerPlayer player)) return;
        if (!(world instanceof ServerLevel serverLevel)) return;

        long nativeTicks = CooldownTracker.readNativeCooldownTicks(player);
        // Without a positive native cooldown reading nothing is recorded and the native effects
        // are left in place.
        if (nativeTicks <= 0) return;

        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);
        if (vars == null) return;

        // The persistent skill value packs technique and select number as technique times 100 plus
        // select; zero skips the sync.
        double skill = player.getPersistentData().m_128459_("skill");
        if (skill == 0) return;

        // Example: skill 1205 gives technique floor(12.05) = 12 and select 1205 - 1200 = 5.
        double technique = Math.floor(skill / 100.0);
        double selectNumber = skill - technique * 100.0;
        // The name, costs and flags come from the player's currently selected values, not from the
        // decoded skill.
        SkillBindings.Binding binding = new SkillBindings.Binding(
                technique,
                selectNumber,
                vars.PlayerSelectCurseTechniqueName,
                vars.PlayerSelectCurseTechniqueCost,
                vars.PlayerSelectCurseTechniqueCostOrgin,
                vars.PassiveTechnique,
                vars.PhysicalAttack,
                vars.SecondTechnique
        );

        long fullTicks = Math.max(1, nativeTicks);
        CooldownTracker.startCooldown(player, binding, serverLevel, fullTicks);

        // Remove native cooldown effects
        if (player.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get())) {
            player.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME.get());
        }
        if (player.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get())) {
            player.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
        }
        // Sync runs last so the client receives the new entry.
        CooldownTracker.get(serverLevel).syncToClient(player);
    }
}
