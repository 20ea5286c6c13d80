/*
 * Sends a server config snapshot to the client as four doubles followed by two ints. On arrival
 * the snapshot is rebuilt from the buffer and handed to the client data store on the main thread.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;
import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ServerConfig;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet carrying a server config snapshot, all six fields.
 */
public class SyncConfigPacket {
    private final ServerConfig.ServerConfigSnapshot snapshot;

    public SyncConfigPacket(ServerConfig.ServerConfigSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public SyncConfigPacket(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right. The reads therefore match encode's write order:
        // cooldown multiplier, CE max multiplier, UI scale, UI alpha, network sync ticks, then
        // projectile max distance. Reordering either side would silently swap values between
        // fields of the same type.
        this.snapshot = new ServerConfig.ServerConfigSnapshot(buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readInt(), buf.readInt());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(snapshot.cooldownMultiplier());
        buf.writeDouble(snapshot.ceMaxMultiplier());
        buf.writeDouble(snapshot.uiScale());
        buf.writeDouble(snapshot.uiAlpha());
        buf.writeInt(snapshot.networkSyncTicks());
        buf.writeInt(snapshot.projectileMaxDistance());
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Queued to the main thread, so the client store is only changed from there.
        ctx.enqueueWork(() -> ClientCombatData.handleConfigSync(snapshot));
        ctx.setPacketHandled(true);
        return true;
    }
}
