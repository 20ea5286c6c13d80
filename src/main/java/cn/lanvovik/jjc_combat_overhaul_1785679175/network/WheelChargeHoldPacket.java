/*
 * Marks a charge hold on the server by setting the PRESS_Z flag in the sender's persistent data.
 * WheelChargeReleasePacket clears that flag before firing the technique.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class WheelChargeHoldPacket {
    private final double technique;
    private final double selectNumber;

    public WheelChargeHoldPacket(double technique, double selectNumber) {
        this.technique = technique;
        this.selectNumber = selectNumber;
    }

    /**
     * Reads the two doubles in the order encode writes them.
     */
    public WheelChargeHoldPacket(FriendlyByteBuf buf) {
        this.technique = buf.readDouble();
        this.selectNumber = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(technique);
        buf.writeDouble(selectNumber);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // Nothing is set when the sender's level reports f_46443_ or the sender is missing.
            if (player.m_9236_().f_46443_) return;
            // 仅OP可使用，无权限时静默忽略
            if (!player.m_20310_(2)) return;
            // 标记蓄力按键按下
            player.getPersistentData().m_128379_("PRESS_Z", true);
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
