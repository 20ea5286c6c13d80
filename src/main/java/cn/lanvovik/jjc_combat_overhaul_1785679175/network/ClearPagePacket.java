/*
 * Asks the server to clear one skill page for the sending player. Page and technique travel as an
 * int then a double, and handle passes them to SkillBindings.clearPage on the server thread after
 * the same sender and level checks as the other skill packets.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: clears a specific skill page.
 */
public class ClearPagePacket {

    private final int page;
    /**
     * Passed to clearPage unchanged; how it affects the clearing is decided there.
     */
    private final double technique;

    public ClearPagePacket(int page, double technique) {
        this.page = page;
        this.technique = technique;
    }

    public ClearPagePacket(FriendlyByteBuf buf) {
        this.page = buf.readInt();
        this.technique = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(page);
        buf.writeDouble(technique);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // With no sender, a set level flag or a non-ServerLevel level, nothing is cleared.
            if (sender == null) return;
            if (sender.m_9236_().f_46443_) return;
            if (!(sender.m_9236_() instanceof ServerLevel serverLevel)) return;
            SkillBindings bindings = SkillBindings.get(serverLevel);
            bindings.clearPage(sender, page, technique);
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
