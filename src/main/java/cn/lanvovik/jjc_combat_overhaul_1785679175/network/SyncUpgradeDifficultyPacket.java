/*
 * Sends the upgrade difficulty value from the server to the client as one int. The buffer
 * constructor reads back what encode wrote, and handle passes the packet to the client store on
 * the main thread.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet carrying the upgrade difficulty game rule.
 */
public class SyncUpgradeDifficultyPacket {
    private final int difficulty;

    public SyncUpgradeDifficultyPacket(int difficulty) {
        this.difficulty = difficulty;
    }

    public SyncUpgradeDifficultyPacket(FriendlyByteBuf buf) {
        this.difficulty = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(difficulty);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Runs on the main thread through enqueueWork. The packet is flagged handled before this
        // queued work runs.
        ctx.enqueueWork(() -> ClientCombatData.handleUpgradeDifficultySync(this));
        ctx.setPacketHandled(true);
        return true;
    }

    public int getDifficulty() {
        return difficulty;
    }
}
