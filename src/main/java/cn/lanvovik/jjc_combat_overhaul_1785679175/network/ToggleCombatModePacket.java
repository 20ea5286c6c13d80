/*
 * Empty client request that flips the sender's combat mode on the server. It is refused with an
 * action-bar message when native skills are enabled for the player. After a flip, both the skill
 * bindings and the cooldown tracker are resent to that client.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CombatModeState;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillEffectConfig;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to toggle the player's combat mode state on the server.
 */
public class ToggleCombatModePacket {

    public ToggleCombatModePacket() {
    }

    /**
     * The packet has no payload, so nothing is read here and encode writes nothing.
     */
    public ToggleCombatModePacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;

            if (sender.m_9236_().f_46443_) return;
            Level senderLevel = sender.m_9236_();
            if (!(senderLevel instanceof ServerLevel serverLevel)) return;

            // The denial returns before the mode is read, so the state and the client data stay
            // unchanged.
            if (SkillEffectConfig.isNativeSkillsEnabled(sender)) {
                sender.m_5661_(Component.m_237115_(
                        "message.jjc_combat_overhaul_1785679175.native_combat_denied"), true);
                return;
            }

            // The new state is the negation of the current one, so two packets in a row restore
            // the original mode.
            boolean current = CombatModeState.isCombatMode(sender);
            CombatModeState.setCombatMode(sender, !current);

            // Both syncs follow the flip, so the client receives data that reflects the new mode.
            SkillBindings bindings = SkillBindings.get(serverLevel);
            bindings.syncToClient(sender);
            CooldownTracker tracker = CooldownTracker.get(serverLevel);
            tracker.syncToClient(sender);
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
