/*
 * Lets a client set a player's fame value on the server. The handler skips null senders and client
 * levels. It answers senders that fail the m_20310_(2) check with a translated message. Otherwise
 * it clamps the value, writes it into the sender's player variables and syncs them.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import java.util.function.Supplier;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S：更新声名（fame）值。
 * 仅OP可修改，写入玩家个人变量并同步。
 */
public class UpdateFamePacket {
    private final double fame;

    public UpdateFamePacket(double fame) {
        this.fame = fame;
    }

    public UpdateFamePacket(FriendlyByteBuf buf) {
        this.fame = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(fame);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            if (sender.m_9236_().f_46443_) return;

            // 权限校验：仅OP可修改声名值，无权限时提示并拒绝
            if (!sender.m_20310_(2)) {
                sender.m_213846_(Component.m_237115_("message.jjc_combat_overhaul_1785679175.no_permission"));
                return;
            }

            // Clamps to 0..999,999,999: -5 becomes 0 and 1.5e9 becomes 999,999,999.
            double value = Math.max(0, Math.min(fame, 999_999_999d));
            JujutsucraftModVariables.PlayerVariables vars = sender.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .map(capVars -> (JujutsucraftModVariables.PlayerVariables) capVars)
                    .orElse(null);
            // Without the capability the value is dropped silently, with no message to the sender.
            if (vars != null) {
                vars.PlayerFame = value;
                vars.syncPlayerVariables(sender);
            }
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
