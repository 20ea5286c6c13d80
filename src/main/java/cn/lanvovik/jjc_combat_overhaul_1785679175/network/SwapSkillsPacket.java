/*
 * Client-to-server request to swap the bindings in two slots of one page. The server's work queue
 * checks the sender and that the level is a server level, then leaves the swap to SkillBindings.
 * The technique value travels with the request and is passed through unchanged.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to swap skill bindings between two positions.
 */
public class SwapSkillsPacket {
    private final int page;
    private final int slotFrom;
    private final int slotTo;
    private final double technique;

    public SwapSkillsPacket(int page, int slotFrom, int slotTo, double technique) {
        this.page = page;
        this.slotFrom = slotFrom;
        this.slotTo = slotTo;
        this.technique = technique;
    }

    /**
     * Fields are read in the order encode writes them: three ints, then one double.
     */
    public SwapSkillsPacket(FriendlyByteBuf buf) {
        this.page = buf.readInt();
        this.slotFrom = buf.readInt();
        this.slotTo = buf.readInt();
        this.technique = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(page);
        buf.writeInt(slotFrom);
        buf.writeInt(slotTo);
        buf.writeDouble(technique);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;

            // Ensure server side
            if (sender.m_9236_().f_46443_) return;
            Level senderLevel = sender.m_9236_();
            if (!(senderLevel instanceof ServerLevel serverLevel)) return;

            // Get skill bindings and perform swap
            SkillBindings bindings = SkillBindings.get(serverLevel);
            // Both slots lie on the same page. Any check for equal or empty slots, and any resync,
            // happens inside swapBindings.
            bindings.swapBindings(sender, page, slotFrom, slotTo, technique);
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
