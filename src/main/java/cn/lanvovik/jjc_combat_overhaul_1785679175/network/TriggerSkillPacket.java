/*
 * The release half of StartChargePacket. A release acts only if a charge is tracked for the
 * sender's UUID on the same page and slot. The binding and its summon and spirit gates are checked
 * again, but cost and cooldown are not. The cooldown started afterwards prefers the tick count
 * stored with the charge.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.ChargeState;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.NativeSkillFlowGuard;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;

import java.util.function.Supplier;

import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyReleasedProcedure;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet that releases a skill charge started for the same page and slot.
 * The server clears the charge, runs the native key-release procedure and
 * starts the skill's cooldown.
 */
public class TriggerSkillPacket {
    private final int slot;
    private final int page;

    public TriggerSkillPacket(int slot, int page) {
        this.slot = slot;
        this.page = page;
    }

    public TriggerSkillPacket(FriendlyByteBuf buf) {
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
            // Runs before any check, as in StartChargePacket.
            NativeSkillFlowGuard.ensureExit();
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;

            if (sender.m_9236_().f_46443_) return;
            Level senderLevel = sender.m_9236_();
            if (!(senderLevel instanceof ServerLevel serverLevel)) return;

            ChargeState.ActiveCharge charge = ChargeState.get(sender.m_20148_());
            // A release for a different page or slot returns without clearing, so the charge still
            // in progress stays tracked.
            if (charge == null || charge.page != page || charge.slot != slot) return;
            // The charge is cleared before the binding checks, so a release that is blocked below
            // still drops it.
            ChargeState.clear(sender.m_20148_());

            SkillBindings bindings = SkillBindings.get(serverLevel);
            SkillBindings.Binding binding = bindings.getBinding(sender, page, slot);
            if (binding == null) return;
            if (SkillBindings.blockShikigamiResummon(sender, binding.selectNumber)) return;
            if (SkillBindings.blockGetoSpiritExhausted(sender, binding.selectNumber)) return;

            // Guard entry and exit wrap the native release as in StartChargePacket, with exit in
            // finally.
            NativeSkillFlowGuard.enter();
            try {
                KeyStartTechniqueOnKeyReleasedProcedure.execute(sender);
            } finally {
                NativeSkillFlowGuard.exit();
            }

            // Fallback order: the ticks stored at press time, then a fresh native read, then a
            // computed value. For example, stored 0 and a native read of 40 give 40.
            long nativeTicks = charge.nativeCooldownTicks;
            if (nativeTicks <= 0) {
                nativeTicks = CooldownTracker.readNativeCooldownTicks(sender);
            }
            if (nativeTicks <= 0) {
                nativeTicks = CooldownTracker.calculateCooldownTicks(binding, sender);
            }
            CooldownTracker.startCooldown(sender, binding, serverLevel, nativeTicks);

            CooldownTracker tracker = CooldownTracker.get(serverLevel);
            // Sends the tracker to the client after the cooldown has started.
            tracker.syncToClient(sender);
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
