/*
 * Keeps a charged skill held on the server. Each packet names a slot and page, and only when
 * ChargeState matches them for the sender does handle refresh the hold with the level's current
 * game time and set PRESS_Z in the player's persistent data.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.ChargeState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: refreshes the charge hold timer for the matching page and slot.
 */
public class ChargeHoldPacket {

    private final int slot;
    private final int page;

    public ChargeHoldPacket(int slot, int page) {
        this.slot = slot;
        this.page = page;
    }

    /**
     * Slot is read before page, matching encode.
     */
    public ChargeHoldPacket(FriendlyByteBuf buf) {
        this.slot = buf.readInt();
        this.page = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(slot);
        buf.writeInt(page);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            if (sender.m_9236_().f_46443_) return;
            if (!(sender.m_9236_() instanceof ServerLevel serverLevel)) return;
            // Packets whose page and slot differ from what ChargeState holds for the sender's
            // m_20148_ value leave the hold time and PRESS_Z untouched.
            if (!ChargeState.matches(sender.m_20148_(), page, slot)) return;
            // The refresh comes after the match check, so PRESS_Z is written only for matching
            // charges.
            ChargeState.refreshHold(sender.m_20148_(), serverLevel.m_46467_());
            sender.getPersistentData().m_128379_("PRESS_Z", true);
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
