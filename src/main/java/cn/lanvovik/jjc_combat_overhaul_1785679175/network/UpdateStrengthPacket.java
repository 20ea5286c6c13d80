/*
 * Lets a client set a direct strength value for itself. The handler clamps the value and stores it
 * in the sender's effect overrides. It applies the value at once through ModForgeEvents, then
 * confirms to the sender with the rounded number. storeDirectStrength is public and static, so it
 * can write the key without a packet.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillEffectConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.event.ModForgeEvents;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S：更新直接力量值（direct_strength，范围 0~100）。
 * 写入技能效果 overrides 的 "direct_strength" 键，并立即通过 ModForgeEvents 应用。
 * 仅OP可修改，无权限时提示并拒绝。
 */
public class UpdateStrengthPacket {
    /** 技能效果 overrides 中保存直接力量值的键 */
    public static final String DIRECT_STRENGTH_KEY = "direct_strength";

    private final double strength;

    public UpdateStrengthPacket(double strength) {
        this.strength = strength;
    }

    public UpdateStrengthPacket(FriendlyByteBuf buf) {
        this.strength = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(strength);
    }

    /** 写入技能效果 overrides 的 "direct_strength" 键（0 表示移除），并同步给客户端。 */
    public static void storeDirectStrength(ServerPlayer player, double value) {
        // Works on the m_6426_ result of the current overrides and saves the whole compound back,
        // so the other effect keys keep their values.
        CompoundTag data = SkillEffectConfig.getOverrides(player).m_6426_();
        // Any value at or below 0 removes the key instead of storing 0.
        if (value > 0) {
            data.m_128347_(DIRECT_STRENGTH_KEY, value);
        } else {
            data.m_128473_(DIRECT_STRENGTH_KEY);
        }
        SkillEffectConfig.saveOverrides(player, data);
        SkillEffectConfig.syncToClient(player);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            if (sender.m_9236_().f_46443_) return;

            // 权限校验：仅OP可修改，无权限时提示并拒绝
            if (!sender.m_20310_(2)) {
                sender.m_213846_(Component.m_237115_("message.jjc_combat_overhaul_1785679175.no_permission"));
                return;
            }

            // Clamps to 0..100: 150 becomes 100, and -3 becomes 0, which removes the stored key.
            double value = Math.max(0d, Math.min(strength, 100d));
            // Storing comes before applying, so the saved overrides already hold the value when
            // applyDirectStrength runs.
            storeDirectStrength(sender, value);

            // 立即应用力量效果
            ModForgeEvents.applyDirectStrength(sender, value);

            // Math.round gives the shown number, so 42.5 is reported as 43.
            sender.m_213846_(Component.m_237110_(
                    "message.jjc_combat_overhaul_1785679175.strength_applied",
                    new Object[]{String.valueOf(Math.round(value))}));
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
