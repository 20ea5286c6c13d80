/*
 * Holds three server-wide tag maps, for effects, cooldowns and costs, in one save-data object
 * attached to the overworld, so every dimension reads the same values. Getters find the store
 * through a player. They return a new empty tag when the player is null or not in a server level.
 * Setters replace a whole map and mark the store dirty so it is written on the next save.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 全局（SavedData）存储，保存对所有玩家生效的特效/冷却/费用配置。
 * 与玩家级的设置一并构成三层优先级：玩家LOCAL > 全局SERVER > 默认/未配置。
 */
public class GlobalConfigStore extends SavedData {
    private static final String NAME = "jjc_combat_overhaul_global_config";

    private CompoundTag effects = new CompoundTag();
    private CompoundTag cooldowns = new CompoundTag();
    private CompoundTag costs = new CompoundTag();

    public GlobalConfigStore() {
    }

    public GlobalConfigStore(CompoundTag tag) {
        // Reads the same three keys that the save method writes.
        this.effects = tag.m_128469_("effects");
        this.cooldowns = tag.m_128469_("cooldowns");
        this.costs = tag.m_128469_("costs");
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("effects", effects);
        tag.m_128365_("cooldowns", cooldowns);
        tag.m_128365_("costs", costs);
        return tag;
    }

    public static GlobalConfigStore get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(GlobalConfigStore::new, GlobalConfigStore::new, NAME);
    }

    private static GlobalConfigStore getFor(Player player) {
        if (player == null) return null;
        // Client-side players get null here, which the getters turn into an empty tag that is not
        // kept anywhere.
        if (player.m_9236_() instanceof ServerLevel sl) return get(sl);
        return null;
    }

    public static CompoundTag getGlobalEffects(Player player) {
        GlobalConfigStore s = getFor(player);
        // The stored tag object itself is returned, so edits made to it change the store without
        // marking it dirty; only the setters mark it.
        return s != null ? s.effects : new CompoundTag();
    }

    public static void setGlobalEffects(ServerLevel level, CompoundTag tag) {
        GlobalConfigStore s = get(level);
        s.effects = tag != null ? tag : new CompoundTag();
        s.m_77762_();
    }

    public static CompoundTag getGlobalCooldowns(Player player) {
        GlobalConfigStore s = getFor(player);
        return s != null ? s.cooldowns : new CompoundTag();
    }

    public static void setGlobalCooldowns(ServerLevel level, CompoundTag tag) {
        GlobalConfigStore s = get(level);
        s.cooldowns = tag != null ? tag : new CompoundTag();
        s.m_77762_();
    }

    public static CompoundTag getGlobalCosts(Player player) {
        GlobalConfigStore s = getFor(player);
        return s != null ? s.costs : new CompoundTag();
    }

    public static void setGlobalCosts(ServerLevel level, CompoundTag tag) {
        GlobalConfigStore s = get(level);
        s.costs = tag != null ? tag : new CompoundTag();
        s.m_77762_();
    }
}
