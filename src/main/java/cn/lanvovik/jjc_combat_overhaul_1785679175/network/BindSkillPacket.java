/*
 * Sends one skill binding from the client to the server. Either constructor fills ten final
 * fields, and encode writes them in a fixed order. On the server thread, handle stores them in the
 * SkillBindings data for the sending player. The buffer constructor must read the fields in
 * exactly the order encode writes them, because the buffer carries no field tags.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: player binds a skill slot.
 */
public class BindSkillPacket {

    /**
     * Page and slot go to SkillBindings.setBinding as received, without any range check in this
     * class.
     */
    private final int page;
    private final int slot;
    private final double technique;
    private final double selectNumber;
    private final String name;
    private final double cost;
    private final double costOrgin;
    private final boolean passive;
    private final boolean physical;
    private final boolean secondTechnique;

    public BindSkillPacket(int page, int slot,
                           double technique, double selectNumber, String name,
                           double cost, double costOrgin,
                           boolean passive, boolean physical, boolean secondTechnique) {
        this.page = page;
        this.slot = slot;
        this.technique = technique;
        this.selectNumber = selectNumber;
        // A null name becomes an empty string, so encode always has a string to write.
        this.name = name == null ? "" : name;
        this.cost = cost;
        this.costOrgin = costOrgin;
        this.passive = passive;
        this.physical = physical;
        this.secondTechnique = secondTechnique;
    }

    /**
     * Reads in the same order encode writes: two ints, two doubles, the string, two doubles, three
     * booleans. Changing one side without the other shifts every later field.
     */
    public BindSkillPacket(FriendlyByteBuf buf) {
        this.page = buf.readInt();
        this.slot = buf.readInt();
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
        buf.writeInt(page);
        buf.writeInt(slot);
        buf.writeDouble(technique);
        buf.writeDouble(selectNumber);
        buf.m_130070_(name);
        buf.writeDouble(cost);
        buf.writeDouble(costOrgin);
        buf.writeBoolean(passive);
        buf.writeBoolean(physical);
        buf.writeBoolean(secondTechnique);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Queued work runs on the main thread, so setBinding is not called from the network
        // thread.
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // The packet is dropped when there is no sender, when the sender level's f_46443_ flag
            // is set, or when the level is not a ServerLevel, since SkillBindings.get takes a
            // ServerLevel.
            if (sender == null) return;
            if (sender.m_9236_().f_46443_) return;
            if (!(sender.m_9236_() instanceof ServerLevel serverLevel)) return;
            SkillBindings bindings = SkillBindings.get(serverLevel);
            bindings.setBinding(sender, page, slot,
                    technique, selectNumber, name,
                    cost, costOrgin, passive, physical, secondTechnique);
        });
        // The packet is marked handled at once, so the return value does not depend on what the
        // queued work later does.
        ctx.setPacketHandled(true);
        return true;
    }
}
