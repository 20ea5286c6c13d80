/*
 * Carries one combat-mode flag from the server to the client. The boolean constructor builds the
 * packet for sending, and encode writes that single boolean. On the receiving side, the buffer
 * constructor reads it back and handle passes the packet to the client data store.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet carrying the player's combat mode.
 */
public class SyncCombatModePacket {
    private final boolean combatMode;

    public SyncCombatModePacket(boolean combatMode) {
        this.combatMode = combatMode;
    }

    public SyncCombatModePacket(FriendlyByteBuf buf) {
        this.combatMode = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(combatMode);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The store update is queued to the main thread rather than run on the network thread. The
        // packet is marked handled right away, before that queued work runs.
        ctx.enqueueWork(() -> ClientCombatData.handleCombatModeSync(this));
        ctx.setPacketHandled(true);
        return true;
    }

    public boolean isCombatMode() {
        return combatMode;
    }
}
