/*
 * Holds the client's static copy of the combat state that the server pushes through the
 * handle*Sync methods, so screens and the HUD can read it without asking again. Each handler
 * overwrites one slice: bindings and cooldowns are cleared and refilled, while skill lists are
 * replaced one technique at a time. Cooldown totals are worked out here from the first remaining
 * value seen for a key, which lets callers turn remaining time into a fraction. The page, the hide
 * mask and the teleport timer are set on the client, and only the hide mask is also written to
 * ClientConfig.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.client;

import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ClientConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ServerConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SkillListPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncBindingsPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncCombatModePacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncCooldownOverridesPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncCostOverridesPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncEffectOverridesPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncUpgradeDifficultyPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.UpdateCooldownsPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * 客户端战斗模式数据缓存
 * 用于存储客户端需要显示的战斗数据
 */
public class ClientCombatData {
    // 是否处于战斗形态
    private static boolean combatMode = false;

    // 当前页码
    private static int currentPage = 0;

    // 升级难度与服务端配置快照
    private static int upgradeDifficulty = 2;
    /**
     * Default snapshot that getConfig returns until handleConfigSync replaces it.
     */
    private static ServerConfig.ServerConfigSnapshot config = new ServerConfig.ServerConfigSnapshot(
            1.0, 1.0, 1.0, 1.0, 10, 100);

    // 绑定数据映射 key格式：技艺_页码_槽位索引
    private static final Map<String, SyncBindingsPacket.SkillBindingsData> bindings = new HashMap<>();

    // 冷却数据映射
    private static final Map<String, Long> cooldowns = new HashMap<>();

    // 冷却总值映射 用于计算冷却百分比
    private static final Map<String, Long> cooldownTotals = new HashMap<>();

    // 招式列表缓存（由服务端同步，按技艺分组）
    private static final Map<Double, List<SyncBindingsPacket.SkillBindingsData>> availableSkills = new HashMap<>();

    // UI隐藏状态位掩码
    public static final int HIDE_LEFT = 1,  // 隐藏左侧信息
                            HIDE_HOTBAR = 2, // 隐藏快捷栏
                            HIDE_HINTS = 4;  // 隐藏提示框
    /**
     * This mask is read lazily, so the client config is only queried on the first getHiddenUiMask
     * call. toggleHiddenElement starts from that saved mask. setHiddenUiMask writes the field and
     * the config together, so a later first read gets the same value back.
     */
    private static int hiddenUiMask = 0;
    private static boolean hiddenUiMaskLoaded = false;
    private static int teleportCooldownTicks = 0;
    private static int teleportReadyNoticeTicks = 0;

    // 获取战斗形态状态
    public static boolean isCombatMode() {
        return combatMode;
    }
    
    // 设置战斗形态状态
    public static void setCombatMode(boolean mode) {
        combatMode = mode;
    }
    
    // 获取当前页码
    public static int getCurrentPage() {
        return currentPage;
    }
    
    // 设置当前页码
    public static void setCurrentPage(int page) {
        currentPage = page;
    }

    public static int getHiddenUiMask() {
        if (!hiddenUiMaskLoaded) {
            hiddenUiMask = ClientConfig.hiddenUiMask();
            hiddenUiMaskLoaded = true;
        }
        return hiddenUiMask;
    }
    public static void setHiddenUiMask(int mask) {
        hiddenUiMask = mask;
        ClientConfig.setHiddenUiMask(mask);
    }
    public static boolean toggleHiddenElement(int bit) {
        // Calls getHiddenUiMask first so the saved mask is loaded before the flip; XOR changes
        // only the given bit, e.g. mask 5 toggled with HIDE_HOTBAR (2) becomes 7 and returns true,
        // while toggling HIDE_HINTS (4) on 5 gives 1 and returns false.
        hiddenUiMask = getHiddenUiMask() ^ bit;
        ClientConfig.setHiddenUiMask(hiddenUiMask);
        return (hiddenUiMask & bit) != 0;
    }

    // ========== 传送冷却 ==========
    
    public static void startTeleportCooldown(int seconds) {
        // Converts seconds to ticks at 20 per second, so 3 seconds gives 60; zero or negative
        // input still yields 1 tick, so the countdown always ends with the ready notice; starting
        // a cooldown also cancels a notice still showing.
        teleportCooldownTicks = Math.max(1, seconds * 20);
        teleportReadyNoticeTicks = 0;
    }
    
    public static int getTeleportCooldownTicks() {
        return teleportCooldownTicks;
    }
    
    /**
     * Each call moves one step: the cooldown counts down first, and the call that reaches zero
     * arms a 60-step ready notice, which only starts counting down on later calls.
     */
    public static void tickTeleportCooldown() {
        if (teleportCooldownTicks > 0) {
            teleportCooldownTicks--;
            if (teleportCooldownTicks == 0) {
                teleportReadyNoticeTicks = 60;
            }
        } else if (teleportReadyNoticeTicks > 0) {
            teleportReadyNoticeTicks--;
        }
    }
    
    public static boolean isTeleportReadyNotice() {
        return teleportReadyNoticeTicks > 0;
    }

    // 获取指定槽位的绑定数据
    public static SyncBindingsPacket.SkillBindingsData getBinding(double technique, int page, int slot) {
        // Builds the key with SkillBindings.makeKey so it matches the keys of the map filled by
        // handleBindingsSync; an unbound slot gives null.
        String key = SkillBindings.makeKey(technique, page, slot);
        return bindings.get(key);
    }
    
    // 获取所有绑定数据
    public static Map<String, SyncBindingsPacket.SkillBindingsData> getBindings() {
        // Returns the live map, so callers see later syncs and any change they make alters the
        // cache.
        return bindings;
    }
    
    // 获取指定招式的剩余冷却时间
    public static long getCooldownRemaining(String key) {
        return cooldowns.getOrDefault(key, 0L);
    }
    
    // 获取冷却总值
    public static long getCooldownTotal(String key) {
        // A missing key gives 1 and a stored value of 0 or less is raised to 1, so dividing
        // remaining by total never divides by zero.
        return Math.max(1, cooldownTotals.getOrDefault(key, 1L));
    }
    
    // 获取所有冷却数据
    public static Map<String, Long> getCooldowns() {
        return cooldowns;
    }

    // 获取指定技艺的招式列表
    public static List<SyncBindingsPacket.SkillBindingsData> getAvailableSkills(double technique) {
        // With no synced list for the technique this returns a new empty list that is not stored,
        // so adding to it changes nothing.
        return availableSkills.getOrDefault(technique, new ArrayList<>());
    }

    // 处理招式列表同步
    public static void handleSkillListSync(SkillListPacket packet) {
        availableSkills.put(packet.getTechnique(), packet.getSkills());
    }

    // ========== 网络数据同步处理 ==========
    
    public static void handleBindingsSync(SyncBindingsPacket packet) {
        // Clearing first makes each packet a full replacement, so bindings missing from the packet
        // disappear.
        bindings.clear();
        bindings.putAll(packet.getBindings());
    }

    public static void handleCombatModeSync(SyncCombatModePacket packet) {
        combatMode = packet.isCombatMode();
    }

    public static void handleCooldownsSync(UpdateCooldownsPacket packet) {
        // Remaining times are replaced wholesale, totals for keys that are gone are dropped, and
        // each new key takes its current remaining value as its total. Example: a first sync of
        // 100 stores total 100; a later 40 keeps 100, giving 40 of 100; if the key vanishes and
        // returns with 80, its total restarts at 80.
        cooldowns.clear();
        cooldowns.putAll(packet.getCooldowns());
        // 保留已存在的 total，新冷却记录总值为初始值
        cooldownTotals.keySet().retainAll(cooldowns.keySet());
        for (Map.Entry<String, Long> entry : cooldowns.entrySet()) {
            if (!cooldownTotals.containsKey(entry.getKey())) {
                cooldownTotals.put(entry.getKey(), entry.getValue());
            }
        }
    }

    // ========== 配置与升级难度同步 ==========

    public static void handleConfigSync(ServerConfig.ServerConfigSnapshot snapshot) {
        config = snapshot;
    }

    public static void handleUpgradeDifficultySync(SyncUpgradeDifficultyPacket packet) {
        // Values below 1 are raised to 1; before any sync the difficulty is 2.
        upgradeDifficulty = Math.max(1, packet.getDifficulty());
    }

    public static int getUpgradeDifficulty() {
        return upgradeDifficulty;
    }

    public static ServerConfig.ServerConfigSnapshot getConfig() {
        return config;
    }

    // ========== 冷却覆盖 ==========

    private static CompoundTag cooldownOverrides = new CompoundTag();

    public static void handleCooldownOverridesSync(CompoundTag overrides) {
        // A null tag becomes an empty one so the getters below never work on null.
        cooldownOverrides = overrides != null ? overrides : new CompoundTag();
    }

    public static void handleCooldownOverridesSync(SyncCooldownOverridesPacket packet) {
        handleCooldownOverridesSync(packet.getOverrides());
    }

    public static double getCooldownOverride(String skillKey) {
        // Gives -1.0 when m_128441_ is false for the key, which sets an unset override apart from
        // a stored one.
        return cooldownOverrides.m_128441_(skillKey) ? cooldownOverrides.m_128459_(skillKey) : -1.0;
    }

    public static CompoundTag getCooldownOverrides() {
        return cooldownOverrides;
    }

    // ========== 消耗覆盖 ==========

    private static CompoundTag costOverrides = new CompoundTag();

    public static void handleCostOverridesSync(SyncCostOverridesPacket packet) {
        costOverrides = packet.getOverrides() != null ? packet.getOverrides() : new CompoundTag();
    }

    public static long getCostOverride(String skillKey) {
        // Unlike the cooldown and effect getters this has no -1 fallback; an absent key gives
        // whatever m_128454_ returns.
        return costOverrides.m_128454_(skillKey);
    }

    public static CompoundTag getCostOverrides() {
        return costOverrides;
    }

    // ========== 效果覆盖 ==========

    private static CompoundTag effectOverrides = new CompoundTag();

    public static void handleEffectOverridesSync(SyncEffectOverridesPacket packet) {
        effectOverrides = packet.getOverrides() != null ? packet.getOverrides() : new CompoundTag();
    }

    public static double getEffectDamageMultiplier() {
        // Same -1.0 fallback as getCooldownOverride under the fixed key damage;
        // getEffectBlackFlashChance works the same way with blackflash.
        return effectOverrides.m_128441_("damage") ? effectOverrides.m_128459_("damage") : -1.0;
    }

    public static double getEffectBlackFlashChance() {
        return effectOverrides.m_128441_("blackflash") ? effectOverrides.m_128459_("blackflash") : -1.0;
    }

    public static CompoundTag getEffectOverrides() {
        return effectOverrides;
    }
}
