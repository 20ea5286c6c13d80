/*
 * Carries a compound of skill effect overrides and a global flag from client to server, and
 * applies it later on the server thread. Senders that fail the m_20310_(2) check only get their
 * effect config resent. Global mode replaces the world-wide effects and resyncs every online
 * player. Personal mode saves only the numeric entries that differ from the global values and
 * resyncs the sender. Either way, a native_skills value of 1 in the received compound then
 * switches combat mode off for the affected players.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CombatModeState;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.GlobalConfigStore;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillEffectConfig;

import java.util.List;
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
 * C2S: 更新技能属性/效果 overrides（仅 OP 可修改，其他玩家只会收到当前数据的重新同步）。
 * global=false → 写入发送者的个人存档
 * global=true  → 写入全局配置，并同步给所有在线玩家
 *
 * 个人模式下把收到的全量数据翻译为"个人 = 全量数据 − 当前全局值"（差集）再存入个人存档，
 * 与全局值相同的条目会被剔除。
 */
public class UpdateEffectOverridePacket {
    /**
     * May be null when the packet is built locally; handle then uses an empty compound instead.
     */
    private final CompoundTag overrides;
    private final boolean global;

    public UpdateEffectOverridePacket(CompoundTag overrides) {
        this(overrides, false);
    }

    public UpdateEffectOverridePacket(CompoundTag overrides, boolean global) {
        this.overrides = overrides;
        this.global = global;
    }

    /**
     * Reads in the same order encode writes: the compound first, then the boolean.
     */
    public UpdateEffectOverridePacket(FriendlyByteBuf buf) {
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
                SkillEffectConfig.syncToClient(sender);
                return;
            }
            CompoundTag data = overrides != null ? overrides : new CompoundTag();
            if (global) {
                Level level = sender.m_9236_();
                // If the sender's level is not a ServerLevel, the global effects are neither
                // stored nor broadcast.
                if (level instanceof ServerLevel serverLevel) {
                    GlobalConfigStore.setGlobalEffects(serverLevel, data);
                    for (ServerPlayer online : serverLevel.m_7654_().m_6846_().m_11314_()) {
                        SkillEffectConfig.syncToClient(online);
                    }
                }
            } else {
                // 个人模式：计算差集——只把与全局值不一致的条目写入个人存档
                CompoundTag globals = GlobalConfigStore.getGlobalEffects(sender);
                CompoundTag personal = new CompoundTag();
                for (String key : data.m_128431_()) {
                    Tag tag = data.m_128423_(key);
                    if (tag instanceof NumericTag numericTag) {
                        double v = numericTag.m_7061_();
                        // Values are compared as doubles; with data {x:1.5, y:2} and globals
                        // {x:1.5}, only y is saved. Non-numeric entries are dropped.
                        if (globals.m_128441_(key) && globals.m_128459_(key) == v) {
                            continue;
                        }
                        personal.m_128365_(key, tag.m_6426_());
                    }
                }
                SkillEffectConfig.saveOverrides(sender, personal);
                SkillEffectConfig.syncToClient(sender);
            }
            // 当 native_skills 设为 1 时，如果战斗模式仍然开启，自动将其关闭
            {
                // Reads the full received compound, not the personal difference. So native_skills
                // 1 still triggers this even when it matches the global value and was left out of
                // the personal save. A missing key gives -1, which never equals 1.
                double nativeFlag = data.m_128441_("native_skills") ? data.m_128459_("native_skills") : -1d;
                // Runs only after the overrides are saved and synced, and is never reached by
                // senders that failed the m_20310_(2) check.
                if (nativeFlag == 1d) {
                    Level level = sender.m_9236_();
                    if (level instanceof ServerLevel serverLevel) {
                        // 根据全局/个人模式确定受影响的玩家列表
                        List<ServerPlayer> affected = global
                                ? serverLevel.m_7654_().m_6846_().m_11314_()
                                : List.of(sender);
                        // In global mode this covers every online player, not just the sender;
                        // players already out of combat mode are left alone.
                        for (ServerPlayer p : affected) {
                            if (CombatModeState.isCombatMode(p)) {
                                CombatModeState.setCombatMode(p, false);
                            }
                        }
                    }
                }
            }
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
