/*
 * Client-to-server request to remove the binding at a page and slot. The server's work queue
 * checks the sender and that the level is a server level, then leaves removal to SkillBindings.
 * The technique value travels with the request and is passed to it unchanged.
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
 * Packet to unbind a skill from a specific position on the server.
 */
public class UnbindSkillPacket {
    private final int page;
    private final int slot;
    private final double technique;

    public UnbindSkillPacket(int page, int slot, double technique) {
        this.page = page;
        this.slot = slot;
        this.technique = technique;
    }

    /**
     * Read order is page, slot, technique, matching encode.
     */
    public UnbindSkillPacket(FriendlyByteBuf buf) {
        this.page = buf.readInt();
        this.slot = buf.readInt();
        this.technique = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(page);
        buf.writeInt(slot);
        buf.writeDouble(technique);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;

            if (sender.m_9236_().f_46443_) return;
            Level senderLevel = sender.m_9236_();
            if (!(senderLevel instanceof ServerLevel serverLevel)) return;

            SkillBindings bindings = SkillBindings.get(serverLevel);
            // Any check that the slot holds a binding, and any client resync, happens inside
            // removeBinding.
            bindings.removeBinding(sender, page, slot, technique);
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
