/*
 * Client-to-server request to begin charging the skill bound to a page and slot, handled on the
 * server's work queue. The handler rejects the request silently if the sender, level, binding,
 * summon or spirit gates, cooldown or an UNSTABLE effect forbids it, and shows a message if curse
 * power is short. Otherwise it writes the binding into the player variables as the current
 * selection for a moment, runs the native key-pressed procedure inside NativeSkillFlowGuard, and
 * then restores every field it changed. It ends by recording a ChargeState keyed by the player's
 * UUID, which TriggerSkillPacket later matches by page and slot.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.ChargeState;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.NativeSkillFlowGuard;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillCostCalculator;

import java.util.function.Supplier;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public class StartChargePacket {
    private final int slot;
    private final int page;

    public StartChargePacket(int slot, int page) {
        this.slot = slot;
        this.page = page;
    }

    /**
     * Reads slot before page, the same order encode writes them, so the two must stay in step.
     */
    public StartChargePacket(FriendlyByteBuf buf) {
        this.slot = buf.readInt();
        this.page = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(slot);
        buf.writeInt(page);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // Runs before any check, so it happens even when the request is then rejected.
            NativeSkillFlowGuard.ensureExit();
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            // Stops on a client-side level; the ServerLevel bound below is needed for the bindings
            // store and the game time.
            if (sender.m_9236_().f_46443_) return;
            Level senderLevel = sender.m_9236_();
            if (!(senderLevel instanceof ServerLevel serverLevel)) return;
            SkillBindings bindings = SkillBindings.get(serverLevel);
            SkillBindings.Binding binding = bindings.getBinding(sender, page, slot);
            if (binding == null) return;
            // These gates return without any message, so a blocked press does nothing visible.
            // UNSTABLE blocks only bindings not marked physical.
            if (SkillBindings.blockShikigamiResummon(sender, binding.selectNumber)) return;
            if (SkillBindings.blockGetoSpiritExhausted(sender, binding.selectNumber)) return;
            if (CooldownTracker.isOnCooldown(sender, binding)) return;
            if (sender.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get()) && !binding.physical) return;

            // Reached only after every gate has passed, so a rejected request leaves both native
            // cooldown effects in place.
            removeOriginalGlobalCooldown(sender);

            // An active CURSED_TECHNIQUE effect with no tracked charge for this player is removed,
            // and the persistent "skill" value is reset to zero before the new cast starts.
            if (sender.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get())
                    && !ChargeState.isCharging(sender.m_20148_())) {
                sender.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
                sender.getPersistentData().m_128347_("skill", 0.0D);
            }

            // If the capability is absent, a fresh PlayerVariables is used, and the edits below
            // then go to an object that is not attached to the player.
            JujutsucraftModVariables.PlayerVariables vars =
                    sender.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                            .orElse(new JujutsucraftModVariables.PlayerVariables());
            String skillKey = SkillBindings.makeSkillKey(binding.technique, binding.selectNumber);
            // Combines the binding's base cost with any per-skill override stored under skillKey.
            double effectiveCost = SkillCostCalculator.effectiveCost(sender, binding.cost,
                    CooldownTracker.getCostOverride(sender, skillKey));
            // Creative players skip the check. For example, 80 curse power against an effective
            // cost of 100 shows the action-bar message and stops. No power is taken here.
            if (!sender.m_7500_() && vars.PlayerCursePower < effectiveCost) {
                sender.m_5661_(Component.m_237115_(
                        "message.jjc_combat_overhaul_1785679175.insufficient_ce"), true);
                return;
            }

            // Snapshot of every selection field the try block overwrites, so the finally block can
            // put all of them back.
            double previousTechnique = vars.PlayerCurseTechnique;
            double previousTechnique2 = vars.PlayerCurseTechnique2;
            double previousSelect = vars.PlayerSelectCurseTechnique;
            String previousName = vars.PlayerSelectCurseTechniqueName;
            double previousCost = vars.PlayerSelectCurseTechniqueCost;
            double previousCostOrgin = vars.PlayerSelectCurseTechniqueCostOrgin;
            boolean previousPassive = vars.PassiveTechnique;
            boolean previousPhysical = vars.PhysicalAttack;
            boolean previousSecondTechnique = vars.SecondTechnique;
            boolean keepWheelName = SkillBindings.isMahoragaWheelModeCast(sender, binding);

            // Temporarily select the bound skill, run the native start procedure, then restore the selection
            try {
                vars.SecondTechnique = binding.secondTechnique;
                // Only one of the two technique fields is overwritten, chosen by secondTechnique,
                // but both originals are restored.
                if (binding.secondTechnique) {
                    vars.PlayerCurseTechnique2 = binding.technique;
                } else {
                    vars.PlayerCurseTechnique = binding.technique;
                }
                vars.PlayerSelectCurseTechnique = binding.selectNumber;
                vars.PlayerSelectCurseTechniqueName = keepWheelName
                        ? SkillBindings.mahoragaWheelHelmetName()
                        : binding.name;
                vars.PlayerSelectCurseTechniqueCost = effectiveCost;
                // Falls back to cost when costOrgin is not positive; for example, costOrgin 0 and
                // cost 50 store 50.
                vars.PlayerSelectCurseTechniqueCostOrgin = binding.costOrgin > 0.0D ? binding.costOrgin : binding.cost;
                vars.PassiveTechnique = binding.passive;
                vars.PhysicalAttack = binding.physical;
                // Syncs the temporary selection before the native procedure runs.
                vars.syncPlayerVariables(sender);

                NativeSkillFlowGuard.enter();
                try {
                    KeyStartTechniqueOnKeyPressedProcedure.execute(serverLevel, sender.m_20185_(), sender.m_20186_(), sender.m_20189_(), sender);
                } finally {
                    NativeSkillFlowGuard.exit();
                }
            } finally {
                // Fetches the capability again instead of reusing the old reference, so the
                // restore reaches whatever object the capability holds after the native call.
                vars = sender.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                        .orElse(new JujutsucraftModVariables.PlayerVariables());
                vars.PlayerCurseTechnique = previousTechnique;
                vars.PlayerCurseTechnique2 = previousTechnique2;
                vars.PlayerSelectCurseTechnique = previousSelect;
                // In wheel-mode casts the helmet name set above stays as the selection name.
                if (!keepWheelName) {
                    vars.PlayerSelectCurseTechniqueName = previousName;
                }
                vars.PlayerSelectCurseTechniqueCost = previousCost;
                vars.PlayerSelectCurseTechniqueCostOrgin = previousCostOrgin;
                vars.PassiveTechnique = previousPassive;
                vars.PhysicalAttack = previousPhysical;
                vars.SecondTechnique = previousSecondTechnique;
                vars.syncPlayerVariables(sender);
            }

            // The cooldown read after the native procedure is kept with the charge. If it is zero
            // or negative, it is computed from the binding instead.
            long nativeTicks = CooldownTracker.readNativeCooldownTicks(sender);
            if (nativeTicks <= 0) {
                nativeTicks = CooldownTracker.calculateCooldownTicks(binding, sender);
            }
            long tick = serverLevel.m_46467_();
            // Records the current game time as the charge start, together with page and slot,
            // which the release packet must match.
            ChargeState.start(sender.m_20148_(), page, slot, tick, nativeTicks);
        });
        ctx.setPacketHandled(true);
        return true;
    }

    /**
     * Clears both native cooldown effects, each only if present, so that neither one remains after
     * a bound skill starts.
     */
    private static void removeOriginalGlobalCooldown(ServerPlayer sender) {
        if (sender.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get())) {
            sender.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME.get());
        }
        if (sender.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get())) {
            sender.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
        }
    }
}
