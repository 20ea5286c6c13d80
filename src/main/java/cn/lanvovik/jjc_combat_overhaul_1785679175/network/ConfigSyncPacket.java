/*
 * Lets a permitted player push new server config values from a client, then rebroadcasts the
 * result. The five values are decoded in the order encode writes them, and ServerConfig.update
 * stores them. A SyncConfigPacket built from a single ServerConfig.snapshot then goes to every
 * player in the server's player list. A sender failing the permission check changes nothing and
 * triggers no broadcast.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ServerConfig;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ConfigSyncPacket {
    private final double cooldownMultiplier;
    private final double ceMaxMultiplier;
    private final double uiScale;
    private final double uiAlpha;
    /**
     * Written as an int after the four doubles, so the decoder must read it last.
     */
    private final int networkSyncTicks;

    public ConfigSyncPacket(double cooldownMultiplier, double ceMaxMultiplier,
                            double uiScale, double uiAlpha, int networkSyncTicks) {
        this.cooldownMultiplier = cooldownMultiplier;
        this.ceMaxMultiplier = ceMaxMultiplier;
        this.uiScale = uiScale;
        this.uiAlpha = uiAlpha;
        this.networkSyncTicks = networkSyncTicks;
    }

    public ConfigSyncPacket(FriendlyByteBuf buf) {
        this.cooldownMultiplier = buf.readDouble();
        this.ceMaxMultiplier = buf.readDouble();
        this.uiScale = buf.readDouble();
        this.uiAlpha = buf.readDouble();
        this.networkSyncTicks = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(cooldownMultiplier);
        buf.writeDouble(ceMaxMultiplier);
        buf.writeDouble(uiScale);
        buf.writeDouble(uiAlpha);
        buf.writeInt(networkSyncTicks);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // Only players with permission level 2 may change the server config
            if (sender == null || !sender.m_20310_(2)) {
                return;
            }

            // The values reach ServerConfig.update exactly as decoded.
            ServerConfig.update(
                    cooldownMultiplier,
                    ceMaxMultiplier,
                    uiScale,
                    uiAlpha,
                    networkSyncTicks);

            // The snapshot is taken once, after the update, so every player, including the sender,
            // receives the same values.
            ServerConfig.ServerConfigSnapshot snap = ServerConfig.snapshot();
            for (ServerPlayer player : sender.m_20194_().m_6846_().m_11314_()) {
                ModMessages.sendToPlayer(new SyncConfigPacket(snap), player);
            }
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
