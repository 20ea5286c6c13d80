/*
 * Keeps a persistent combat-mode flag for each player on the server, keyed by UUID. The flags live
 * in one save-data object attached to the overworld, so every dimension sees the same map. The tag
 * constructor rebuilds the map from the saved "players" list, and the save method writes it back
 * in the same shape. isCombatMode reads the flag and treats unknown players and client-side calls
 * as off. setCombatMode stores the flag, marks the data dirty and then pushes the new value to
 * that player's client.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.data;

import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ModMessages;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncCombatModePacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

public class CombatModeState extends SavedData {
    private static final String NAME = "jjc_combat_overhaul_combat_mode";

    private final Map<UUID, Boolean> playerStates = new HashMap<>();

    public CombatModeState() {
    }

    public CombatModeState(CompoundTag tag) {
        // Type 10 selects compound entries; each carries a uuid and a combatMode boolean, the same
        // pair the save method writes for every map entry.
        ListTag list = tag.m_128437_("players", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag playerTag = list.m_128728_(i);
            UUID uuid = playerTag.m_128342_("uuid");
            boolean state = playerTag.m_128471_("combatMode");
            playerStates.put(uuid, state);
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Boolean> entry : playerStates.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("uuid", entry.getKey());
            playerTag.m_128379_("combatMode", entry.getValue());
            list.add(playerTag);
        }
        tag.m_128365_("players", list);
        return tag;
    }

    public static CombatModeState get(ServerLevel level) {
        // 使用持久化的存储，确保在维度之间共享
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(CombatModeState::new, CombatModeState::new, NAME);
    }

    public static boolean isCombatMode(Player player) {
        if (player.m_9236_() instanceof ServerLevel level) {
            CombatModeState state = get(level);
            return state.playerStates.getOrDefault(player.m_20148_(), false);
        }
        return false;
    }

    public static void setCombatMode(ServerPlayer player, boolean mode) {
        if (player.m_9236_() instanceof ServerLevel level) {
            CombatModeState state = get(level);
            state.playerStates.put(player.m_20148_(), mode);
            // Marking dirty makes the storage write this change on its next save; the client
            // packet is sent only after the server-side map is updated.
            state.m_77762_();
            // 向客户端同步战斗模式状态
            ModMessages.sendToPlayer(new SyncCombatModePacket(mode), player);
        }
    }
}
