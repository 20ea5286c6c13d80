/*
 * Keeps server-side skill cooldowns as absolute end ticks per player and skill key, in one
 * save-data object attached to the overworld. It also resolves per-skill cooldown and cost
 * overrides from two tiers. startCooldown picks a length (an override, the fixed 3600-tick case,
 * or the supplied native ticks with physical scaling), adds it to the game time and stores the end
 * tick. isOnCooldown and getCooldowns compare stored end ticks with the game time and drop expired
 * entries, marking the data dirty. Override lookups start from GlobalConfigStore's tier and let
 * the player's persistent-data tag replace it key by key; merged views carry the result to the
 * client.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.data;

import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ServerConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ModMessages;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncCooldownOverridesPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncCostOverridesPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.UpdateCooldownsPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Tracks cooldowns for all techniques in all players.
 * 服务器端独立追踪方案，使用 SavedData 持久化存储。
 */
public class CooldownTracker extends SavedData {
    private static final String NAME = "jjc_combat_overhaul_cooldowns";

    // 玩家UUID -> Map<技能唯一标识, 冷却结束时间（游戏tick）>
    private final Map<UUID, Map<String, Long>> playerCooldowns = new HashMap<>();

    public CooldownTracker() {
    }

    /**
     * Each player entry holds a "cooldowns" list of key/endTick pairs, the same nested layout the
     * save method below writes.
     */
    public CooldownTracker(CompoundTag tag) {
        // 加载数据
        ListTag playersTag = tag.m_128437_("players", 10);
        for (int i = 0; i < playersTag.size(); i++) {
            CompoundTag playerTag = playersTag.m_128728_(i);
            UUID uuid = playerTag.m_128342_("uuid");

            Map<String, Long> cooldowns = new HashMap<>();
            ListTag cdTag = playerTag.m_128437_("cooldowns", 10);
            for (int j = 0; j < cdTag.size(); j++) {
                CompoundTag entry = cdTag.m_128728_(j);
                cooldowns.put(entry.m_128461_("key"), entry.m_128454_("endTick"));
            }

            playerCooldowns.put(uuid, cooldowns);
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // 保存数据
        ListTag playersTag = new ListTag();
        for (Map.Entry<UUID, Map<String, Long>> playerEntry : playerCooldowns.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("uuid", playerEntry.getKey());

            ListTag cdTag = new ListTag();
            for (Map.Entry<String, Long> cdEntry : playerEntry.getValue().entrySet()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("key", cdEntry.getKey());
                entry.m_128356_("endTick", cdEntry.getValue());
                cdTag.add(entry);
            }
            playerTag.m_128365_("cooldowns", cdTag);
            playersTag.add(playerTag);
        }
        tag.m_128365_("players", playersTag);
        return tag;
    }

    public static CooldownTracker get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(CooldownTracker::new, CooldownTracker::new, NAME);
    }

    /**
     * 检查技能是否在冷却中
     */
    public static boolean isOnCooldown(Player player, SkillBindings.Binding binding) {
        return isOnCooldown(player, binding.technique, binding.selectNumber);
    }

    /**
     * 检查指定 technique/select 对的技能是否在冷却中
     */
    public static boolean isOnCooldown(Player player, double technique, double selectNumber) {
        if (player.m_9236_() instanceof ServerLevel level) {
            CooldownTracker tracker = get(level);
            Map<String, Long> cooldowns = tracker.playerCooldowns.get(player.m_20148_());
            if (cooldowns == null) return false;

            String key = SkillBindings.makeSkillKey(technique, selectNumber);
            Long endTick = cooldowns.get(key);
            if (endTick == null) return false;

            // Expiry is inclusive: with endTick 1200 the skill is still cooling at tick 1199 and
            // free from tick 1200, when its entry is also removed and the data marked dirty.
            long currentTick = level.m_46467_();
            if (currentTick >= endTick) {
                // 冷却已结束，清理
                cooldowns.remove(key);
                tracker.m_77762_();
                return false;
            }
            return true;
        }
        return true; // 客户端返回 true，不做实际判断
    }

    /**
     * 开始技能冷却
     * 冷却时长由 calculateCooldownTicks 计算。
     */
    public static void startCooldown(Player player, SkillBindings.Binding binding, Level level) {
        // calculateCooldownTicks has already applied the override or the config multiplier; the
        // four-argument form then re-checks the override and scales physical skills by 1.5 again,
        // so a native 40 ticks at multiplier 1.0 is stored as 60.
        startCooldown(player, binding, level, calculateCooldownTicks(binding, player));
    }

    public static void startCooldown(Player player, SkillBindings.Binding binding, Level level, long nativeTicks) {
        if (level instanceof ServerLevel serverLevel) {
            CooldownTracker tracker = get(serverLevel);
            Map<String, Long> cooldowns = tracker.playerCooldowns.computeIfAbsent(player.m_20148_(), k -> new HashMap<>());

            String key = makeSkillKey(binding);
            long overrideTicks = getOverride(player, key);
            long cooldownTicks;
            // An override of 0 stores the current tick as the end tick, which isOnCooldown already
            // treats as expired.
            if (overrideTicks >= 0L) {
                // 玩家自定义覆盖
                cooldownTicks = overrideTicks;
            } else if ((binding.technique == 21D || binding.technique == 68D) && binding.selectNumber == 18D) {
                cooldownTicks = 3600L; // 特殊技能 180 秒
            } else {
                // Example: nativeTicks 30 on a physical skill gives round(30 × 1.5) = 45; the
                // clamp to 1 is applied before and after scaling, so zero or negative input
                // becomes 1.
                long adjusted = Math.max(1L, nativeTicks);
                if (binding.physical) {
                    adjusted = Math.max(1L, Math.round(nativeTicks * PHYSICAL_COOLDOWN_MULTIPLIER));
                }
                cooldownTicks = adjusted;
            }
            long endTick = serverLevel.m_46467_() + cooldownTicks;
            cooldowns.put(key, endTick);
            tracker.m_77762_();
        }
    }

    /**
     * 读取玩家当前 cooldown_time_* 效果的剩余时长（tick = 秒 * 20）。
     * 优先取 cooldown_time_combat，回退到 cooldown_time。
     * 返回 0 表示未读到。
     */
    public static long readNativeCooldownTicks(Player player) {
        // Prefer the combat variant
        MobEffectInstance combat = player.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
        // Clamping to 1 keeps an active effect from reading as 0, so 0 comes back only when
        // neither effect is present; the combat effect wins when both are active.
        if (combat != null) return Math.max(1, combat.m_19557_());
        MobEffectInstance normal = player.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME.get());
        if (normal != null) return Math.max(1, normal.m_19557_());
        return 0L;
    }

    /**
     * 获取玩家所有技能的剩余冷却时间（客户端同步用）
     */
    public static Map<String, Long> getCooldowns(Player player) {
        if (player.m_9236_() instanceof ServerLevel level) {
            CooldownTracker tracker = get(level);
            Map<String, Long> raw = tracker.playerCooldowns.get(player.m_20148_());
            if (raw == null) return new HashMap<>();

            // 转换为剩余时间
            Map<String, Long> result = new HashMap<>();
            // End ticks become remaining ticks: end 1200 at game time 1000 gives 200; entries at
            // or past their end are left out of the result.
            long currentTick = level.m_46467_();
            for (Map.Entry<String, Long> entry : raw.entrySet()) {
                long remaining = entry.getValue() - currentTick;
                if (remaining > 0) {
                    result.put(entry.getKey(), remaining);
                }
            }

            // 清理过期数据
            if (result.size() != raw.size()) {
                // Runs only when the size check found expired entries, so an unchanged map is not
                // marked dirty; using the same currentTick keeps this filter in step with the loop
                // above.
                raw.entrySet().removeIf(e -> e.getValue() <= currentTick);
                tracker.m_77762_();
            }

            return result;
        }
        return new HashMap<>();
    }

    /**
     * 重置玩家所有技能的冷却
     */
    public static void resetAllCooldowns(ServerPlayer player) {
        if (player.m_9236_() instanceof ServerLevel level) {
            CooldownTracker tracker = get(level);
            Map<String, Long> cooldowns = tracker.playerCooldowns.get(player.m_20148_());
            if (cooldowns != null && !cooldowns.isEmpty()) {
                cooldowns.clear();
                tracker.m_77762_();
            }
            // The client is synced even when nothing was cleared, so every reset call refreshes
            // its view.
            tracker.syncToClient(player);
        }
    }

    /**
     * 计算冷却时间（优先使用玩家自定义覆盖值；否则使用
     * {@link #nativeCooldownTicks} 的内置冷却并应用配置中的冷却倍率）。
     */
    public static long calculateCooldownTicks(SkillBindings.Binding binding, Player player) {
        String key = makeSkillKey(binding);
        long overrideTicks = getOverride(player, key);
        if (overrideTicks >= 0L) {
            return overrideTicks; // 玩家自定义覆盖值优先
        }

        // Without an override, the built-in ticks are scaled by the server config multiplier and
        // rounded, never below 1: base 50 at multiplier 0.5 gives 25, and any multiplier of 0
        // gives 1.
        long base = nativeCooldownTicks(binding);
        double multiplier = ServerConfig.snapshot().cooldownMultiplier();
        return Math.max(1L, Math.round(base * multiplier));
    }

    /**
     * Built-in cooldown derived from the skill's cost, name, technique and
     * select number.
     *
     * Special: technique 21/68 with select 18 = 3600 ticks (180 s).
     */
    public static long nativeCooldownTicks(SkillBindings.Binding binding) {
        if ((binding.technique == 21D || binding.technique == 68D) && binding.selectNumber == 18D) {
            return 3600L;
        }
        // A null name is replaced so the equals checks below cannot throw.
        String skillName = binding.name != null ? binding.name : "";
        // costOrgin is used when positive, otherwise cost; the base is half of it with a 20-tick
        // floor, so cost 100 gives 50 ticks and cost 30 gives 20.
        double costOrgin = binding.costOrgin > 0.0D ? binding.costOrgin : binding.cost;
        double ticks;
        if (binding.selectNumber == 20D) {
            ticks = 20.0D;
        } else {
            ticks = Math.max(costOrgin / 2.0D, 20.0D);
            // Name matches against translated text replace the cost-based value; the
            // technique/select checks after this chain run later and win over both when they
            // match.
            if (skillName.equals(trans("jujutsu.technique.attack1"))) ticks = 5.0D;
            else if (skillName.equals(trans("jujutsu.technique.attack2"))) ticks = 15.0D;
            else if (skillName.equals(trans("jujutsu.technique.attack3"))) ticks = 20.0D;
            else if (skillName.equals(trans("jujutsu.technique.attack4"))) ticks = 100.0D;
            else if (skillName.equals(trans("jujutsu.technique.attack5"))) ticks = 200.0D;
            else if (skillName.equals(trans("jujutsu.technique.attack6")) || skillName.equals(trans("jujutsu.technique.flying_kick"))) ticks = 100.0D;
            else if (skillName.equals(trans("jujutsu.technique.attack7"))) ticks = 100.0D;
            if (binding.technique == 5.0D && binding.selectNumber == 5.0D) ticks = 20.0D;
            if (binding.technique == 6.0D && binding.selectNumber >= 5.0D && binding.selectNumber < 20.0D && !skillName.equals(trans("jujutsu.technique.choso3"))) ticks = 5.0D;
            if (binding.technique == 7.0D && (binding.selectNumber == 5.0D || binding.selectNumber == 10.0D)) ticks = 20.0D;
            if (binding.technique == 19.0D && binding.selectNumber < 5.0D && binding.passive) ticks = 5.0D;
            if (binding.technique == 39.0D && binding.selectNumber >= 8.0D) ticks = 20.0D;
            if (binding.technique == 40.0D && (binding.selectNumber == 6.0D || binding.selectNumber == 7.0D)) ticks = 20.0D;
        }
        return Math.max(1L, Math.round(ticks));
    }

    /**
     * Uses the same clamp and 1.5× physical scaling as the last branch of startCooldown, so a
     * 20-tick base shows as 30 for a physical skill; overrides and the 3600-tick case are not
     * applied here.
     */
    public static long displayCooldownTicks(SkillBindings.Binding binding, long baseTicks) {
        long adjusted = Math.max(1L, baseTicks);
        if (binding.physical) {
            adjusted = Math.max(1L, Math.round(baseTicks * PHYSICAL_COOLDOWN_MULTIPLIER));
        }
        return adjusted;
    }

    private static String trans(String key) {
        return Component.m_237115_(key).getString();
    }

    public static final double PHYSICAL_COOLDOWN_MULTIPLIER = 1.5D;

    /**
     * 构建技能唯一标识
     */
    public static String makeSkillKey(SkillBindings.Binding binding) {
        // Shares SkillBindings.makeSkillKey, so stored end ticks, override lookups and the synced
        // cooldown map all use one key per technique/select pair.
        return SkillBindings.makeSkillKey(binding.technique, binding.selectNumber);
    }

    public void syncToClient(ServerPlayer player) {
        // Sends remaining ticks rather than end ticks, because getCooldowns converts them;
        // building the packet also prunes expired entries.
        ModMessages.sendToPlayer(new UpdateCooldownsPacket(getCooldowns(player)), player);
    }

    // ==================== 冷却时间配置（存储在玩家 PersistentData，随玩家 NBT 自动持久化） ====================

    public static final String OVERRIDES_KEY = "jjc_cooldown_overrides";
    public static final String COST_OVERRIDES_KEY = "jjc_cost_overrides";

    /**
     * 获取玩家对某个技能的冷却时间覆盖值（单位：tick）。
     * 玩家个人覆盖优先于全局设置；返回 -1 表示未设置。
     * 兼容两种存储格式：LongTag（tick）和 DoubleTag（秒）。
     */
    public static long getOverride(Player player, String skillKey) {
        // -1 means unset; an explicit 0 is a real override.
        double seconds = -1D;
        // SERVER (global) is the default tier.
        CompoundTag globalCd = GlobalConfigStore.getGlobalCooldowns(player);
        // A long-typed entry (type 4) is read as ticks and divided by 20, and any other type is
        // read as a double of seconds; a long 50 and a double 2.5 both end up as 50 ticks.
        if (globalCd.m_128441_(skillKey)) {
            seconds = globalCd.m_128435_(skillKey) == 4
                    ? globalCd.m_128454_(skillKey) / 20.0D
                    : globalCd.m_128459_(skillKey);
        }
        // Player LOCAL overrides override server.
        CompoundTag tag = player.getPersistentData().m_128469_(OVERRIDES_KEY);
        // Checked after the global tag, so a present local key replaces the global value even when
        // the local value is 0.
        if (tag.m_128441_(skillKey)) {
            seconds = tag.m_128435_(skillKey) == 4
                    ? tag.m_128454_(skillKey) / 20.0D
                    : tag.m_128459_(skillKey);
        }
        // Any negative stored seconds, not only -1, reads as unset.
        if (seconds < 0D) {
            return -1L;
        }
        // Rounds back to ticks, so 0.03 seconds becomes 1 tick.
        return Math.round(seconds * 20.0D);
    }

    /**
     * 将覆盖值保存到玩家 PersistentData（随玩家 NBT 自动持久化）。
     */
    public static void saveOverridesToPlayer(ServerPlayer player, CompoundTag overrides) {
        // A null argument stores an empty tag, which removes every local override so only global
        // values apply.
        player.getPersistentData().m_128365_(OVERRIDES_KEY, overrides != null ? overrides : new CompoundTag());
    }

    /**
     * 获取玩家 PersistentData 中的覆盖值。
     */
    public static CompoundTag getOverridesFromPlayer(Player player) {
        return player.getPersistentData().m_128469_(OVERRIDES_KEY);
    }

    /**
     * 合并后的覆盖值：基线为全局默认（SERVER），玩家个人覆盖（LOCAL）逐项
     * 覆盖之上。与服务端 {@link #getOverride} 的解析一致——未单独设置的技能
     * 也会显示全局默认值。
     */
    public static CompoundTag mergedOverrides(Player player) {
        CompoundTag merged = GlobalConfigStore.getGlobalCooldowns(player).m_6426_();
        merged.m_128391_(getOverridesFromPlayer(player));
        return merged;
    }

    public static void syncOverridesToClient(ServerPlayer player) {
        ModMessages.sendToPlayer(new SyncCooldownOverridesPacket(mergedOverrides(player)), player);
    }

    /**
     * Resolve a cost override following the same Player > Server priority as
     * cooldowns. Returns 0 when neither tier has a value.
     */
    public static long getCostOverride(Player player, String skillKey) {
        // SERVER (global) is the default tier.
        CompoundTag globalCosts = GlobalConfigStore.getGlobalCosts(player);
        // A key missing from the global tag reads as 0 here; unlike getOverride there is no -1
        // sentinel, so an explicit 0 and an unset key look the same to callers.
        long value = globalCosts.m_128454_(skillKey);
        // LOCAL (per-player) wins absolutely.
        CompoundTag tag = player.getPersistentData().m_128469_(COST_OVERRIDES_KEY);
        if (tag.m_128441_(skillKey)) {
            value = tag.m_128454_(skillKey);
        }
        return value;
    }

    public static void saveCostOverridesToPlayer(ServerPlayer player, CompoundTag overrides) {
        // A null argument stores an empty tag, clearing every local cost override.
        player.getPersistentData().m_128365_(COST_OVERRIDES_KEY, overrides != null ? overrides : new CompoundTag());
    }

    public static CompoundTag getCostOverridesFromPlayer(Player player) {
        return player.getPersistentData().m_128469_(COST_OVERRIDES_KEY);
    }

    /**
     * 合并后的费用覆盖值（全局默认 + 玩家个人覆盖）。详见
     * {@link #mergedOverrides}。
     */
    public static CompoundTag mergedCostOverrides(Player player) {
        CompoundTag merged = GlobalConfigStore.getGlobalCosts(player).m_6426_();
        merged.m_128391_(getCostOverridesFromPlayer(player));
        return merged;
    }

    public static void syncCostOverridesToClient(ServerPlayer player) {
        ModMessages.sendToPlayer(new SyncCostOverridesPacket(mergedCostOverrides(player)), player);
    }
}
