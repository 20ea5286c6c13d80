/*
 * Tells the client how many whole seconds remain on the teleport cooldown. Handle passes that
 * count to ClientCombatData.startTeleportCooldown on the main thread.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: sync remaining teleport cooldown (seconds) to the client.
 */
public class GojoTeleportCooldownPacket {

    private final int seconds;

    public GojoTeleportCooldownPacket(int seconds) {
        this.seconds = seconds;
    }

    public GojoTeleportCooldownPacket(FriendlyByteBuf buf) {
        this.seconds = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(seconds);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The server sends either the full cooldown after a teleport or the rounded-up remainder
        // when a request comes too early.
        ctx.enqueueWork(() -> ClientCombatData.startTeleportCooldown(seconds));
        ctx.setPacketHandled(true);
        return true;
    }
}
