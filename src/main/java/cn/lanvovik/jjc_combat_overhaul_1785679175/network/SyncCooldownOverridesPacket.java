/*
 * Sends the cooldown override tag from the server to the client as a single unit. The tag written
 * by encode is read back by the buffer constructor, and handle gives the packet to the client
 * store on the main thread.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet carrying cooldown overrides as a single CompoundTag.
 */
public class SyncCooldownOverridesPacket {
    private final CompoundTag overrides;

    public SyncCooldownOverridesPacket(CompoundTag overrides) {
        this.overrides = overrides;
    }

    public SyncCooldownOverridesPacket(FriendlyByteBuf buf) {
        this.overrides = buf.m_130260_();
    }

    public void encode(FriendlyByteBuf buf) {
        // The packet keeps the tag it was given and writes it as is. Changes made to that tag
        // before encoding will show up in what is sent.
        buf.m_130079_(overrides);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ClientCombatData.handleCooldownOverridesSync(this));
        ctx.setPacketHandled(true);
        return true;
    }

    /**
     * Returns the held tag itself, not a copy.
     */
    public CompoundTag getOverrides() {
        return overrides;
    }
}
