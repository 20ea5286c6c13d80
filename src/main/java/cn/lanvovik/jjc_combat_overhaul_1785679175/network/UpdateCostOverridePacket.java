/*
 * Carries a compound of skill cost overrides and a global flag from client to server, and applies
 * it later on the server thread. Senders that fail the m_20310_(2) check only get their current
 * cost overrides resent. With global set, the compound replaces the world-wide cost values and
 * every online player is resynced. Otherwise only the numeric entries that differ from the global
 * values are saved for the sender, who alone is resynced.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.GlobalConfigStore;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: 更新技能耗能 overrides（仅 OP 可修改，其他玩家只会收到当前数据的重新同步）。
 * global=false → 写入发送者的个人存档
 * global=true  → 写入全局配置，并同步给所有在线玩家
 *
 * 个人模式下把收到的全量数据翻译为"个人 = 全量数据 − 当前全局值"（差集）再存入个人存档，
 * 与全局值相同的条目会被剔除。
 */
public class UpdateCostOverridePacket {
    /**
     * May be null when the packet is built locally; handle then uses an empty compound instead.
     */
    private final CompoundTag overrides;
    private final boolean global;

    public UpdateCostOverridePacket(CompoundTag overrides) {
        this(overrides, false);
    }

    public UpdateCostOverridePacket(CompoundTag overrides, boolean global) {
        this.overrides = overrides;
        this.global = global;
    }

    /**
     * Reads in the same order encode writes: the compound first, then the boolean.
     */
    public UpdateCostOverridePacket(FriendlyByteBuf buf) {
        this.overrides = buf.m_130260_();
        this.global = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130079_(overrides);
        buf.writeBoolean(global);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            if (sender.m_9236_().f_46443_) return;
            if (!sender.m_20310_(2)) {
                CooldownTracker.syncCostOverridesToClient(sender);
                return;
            }
            CompoundTag data = overrides != null ? overrides : new CompoundTag();
            if (global) {
                Level level = sender.m_9236_();
                // If the sender's level is not a ServerLevel, nothing is stored and nobody is
                // resynced.
                if (level instanceof ServerLevel serverLevel) {
                    GlobalConfigStore.setGlobalCosts(serverLevel, data);
                    for (ServerPlayer online : serverLevel.m_7654_().m_6846_().m_11314_()) {
                        CooldownTracker.syncCostOverridesToClient(online);
                    }
                }
            } else {
                // 个人模式：计算差集——只把与全局值不一致的条目写入个人存档
                CompoundTag globals = GlobalConfigStore.getGlobalCosts(sender);
                CompoundTag personal = new CompoundTag();
                for (String key : data.m_128431_()) {
                    Tag tag = data.m_128423_(key);
                    if (tag instanceof NumericTag numericTag) {
                        long v = numericTag.m_7046_();
                        // Unlike the cooldown packet, both sides are read as long. A received 2.7
                        // and a global 2 both become 2, so the entry is dropped even though the
                        // stored values differ.
                        if (globals.m_128441_(key) && globals.m_128454_(key) == v) {
                            continue;
                        }
                        personal.m_128365_(key, tag.m_6426_());
                    }
                }
                CooldownTracker.saveCostOverridesToPlayer(sender, personal);
                CooldownTracker.syncCostOverridesToClient(sender);
            }
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
