/*
 * Server-to-client snapshot of skill bindings, held as a map from string keys to
 * SkillBindingsData. On the wire it is an int entry count followed by pairs of UTF key and data
 * fields, decoded by the buffer constructor in that same order. Handling runs on the client's work
 * queue and passes the whole packet to ClientCombatData.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to sync skill bindings from server to client.
 */
public class SyncBindingsPacket {
    private final Map<String, SkillBindingsData> bindings;

    /**
     * Keeps the given map itself rather than a copy, so changes made to it before encoding appear
     * in the packet.
     */
    public SyncBindingsPacket(Map<String, SkillBindingsData> bindings) {
        this.bindings = bindings;
    }

    public SyncBindingsPacket(FriendlyByteBuf buf) {
        int size = buf.readInt();
        // Entries go into a HashMap, so if the stream repeats a key, the later entry replaces the
        // earlier one.
        this.bindings = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String key = buf.m_130277_();
            // Each entry's data is read right after its key, matching the alternation written by
            // encode.
            SkillBindingsData data = new SkillBindingsData(buf);
            bindings.put(key, data);
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(bindings.size());
        for (Map.Entry<String, SkillBindingsData> entry : bindings.entrySet()) {
            buf.m_130070_(entry.getKey());
            entry.getValue().encode(buf);
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // The inner supplier runs only on the client distribution, so ClientCombatData is
            // never touched on a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientCombatData.handleBindingsSync(this));
        });
        ctx.setPacketHandled(true);
        return true;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, SkillBindingsData> getBindings() {
        return bindings;
    }

    /**
     * Wire form of one binding, carrying the same fields that StartChargePacket copies into the
     * player variables.
     */
    public static class SkillBindingsData {
        public double technique;
        public double selectNumber;
        public String name;
        public double cost;
        public double costOrgin;
        public boolean passive;
        public boolean physical;
        public boolean secondTechnique;

        public SkillBindingsData() {
        }

        public SkillBindingsData(double technique, double selectNumber, String name, double cost,
                                 double costOrgin, boolean passive, boolean physical, boolean secondTechnique) {
            this.technique = technique;
            this.selectNumber = selectNumber;
            this.name = name;
            this.cost = cost;
            this.costOrgin = costOrgin;
            this.passive = passive;
            this.physical = physical;
            this.secondTechnique = secondTechnique;
        }

        /**
         * Read order is two doubles, a string, two doubles, then three booleans, and must match
         * encode field for field.
         */
        public SkillBindingsData(FriendlyByteBuf buf) {
            this.technique = buf.readDouble();
            this.selectNumber = buf.readDouble();
            this.name = buf.m_130277_();
            this.cost = buf.readDouble();
            this.costOrgin = buf.readDouble();
            this.passive = buf.readBoolean();
            this.physical = buf.readBoolean();
            this.secondTechnique = buf.readBoolean();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeDouble(technique);
            buf.writeDouble(selectNumber);
            buf.m_130070_(name);
            buf.writeDouble(cost);
            buf.writeDouble(costOrgin);
            buf.writeBoolean(passive);
            buf.writeBoolean(physical);
            buf.writeBoolean(secondTechnique);
        }
    }
}
