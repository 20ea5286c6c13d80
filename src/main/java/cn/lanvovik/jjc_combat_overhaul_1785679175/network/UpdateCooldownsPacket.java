/*
 * Sends the player's cooldowns from the server to the client as a count followed by key and value
 * pairs. Each pair is a string skill key with a long remaining value. The receiver rebuilds them
 * into a fresh HashMap, and handle gives that map to the client store on the main thread.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet carrying the player's active cooldowns, skill key to remaining value.
 */
public class UpdateCooldownsPacket {
    private final Map<String, Long> cooldowns;

    public UpdateCooldownsPacket(Map<String, Long> cooldowns) {
        this.cooldowns = cooldowns;
    }

    /**
     * Reads the count, then exactly that many key/long pairs. A count of 0 yields an empty map. If
     * a key repeats on the wire, the last value read wins.
     */
    public UpdateCooldownsPacket(FriendlyByteBuf buf) {
        int size = buf.readInt();
        // The decoding side always gets its own new map. On the sending side, the map passed to
        // the constructor is the one that is held.
        this.cooldowns = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String key = buf.m_130277_();
            cooldowns.put(key, buf.readLong());
        }
    }

    public void encode(FriendlyByteBuf buf) {
        // The size goes first so the reader knows how many pairs follow. The loop must then write
        // one key and one long per entry.
        buf.writeInt(cooldowns.size());
        for (Map.Entry<String, Long> entry : cooldowns.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.writeLong(entry.getValue());
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ClientCombatData.handleCooldownsSync(this));
        ctx.setPacketHandled(true);
        return true;
    }

    public Map<String, Long> getCooldowns() {
        return cooldowns;
    }
}
