/*
 * Reads per-player effect settings by combining a global tag from GlobalConfigStore with the
 * player's own tag stored under CONFIG_KEY in persistent data, then turns the result into typed
 * values. Numeric getters go through getConfigDouble, which returns -1.0 for a missing key. Each
 * typed getter applies its own default or clamp to that value. syncToClient sends the combined
 * tag, not the personal one alone.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.data;

import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ModMessages;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncEffectOverridesPacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class SkillEffectConfig {
    public static final String CONFIG_KEY = "jjc_effect_overrides";
    public static final String DAMAGE_KEY = "damage";
    public static final String BLACK_FLASH_KEY = "blackflash";
    public static final String GOJO_TELEPORT_ENABLED_KEY = "gojo_teleport_enabled";
    public static final String GOJO_TELEPORT_DISTANCE_KEY = "gojo_teleport_distance";
    public static final String GOJO_TELEPORT_CD_KEY = "gojo_teleport_cd";
    public static final String GOJO_TELEPORT_COST_KEY = "gojo_teleport_cost";
    public static final String INFINITY_FLIGHT_COST_KEY = "infinity_flight_cost";
    public static final String NATIVE_SKILLS_KEY = "native_skills";
    public static final String ALLOW_FINGER_ALL_KEY = "allow_finger_all";
    public static final String ALLOW_WOMB_ALL_KEY = "allow_womb_all";

    private SkillEffectConfig() {
    }

    public static CompoundTag getOverrides(Player player) {
        return player.getPersistentData().m_128469_(CONFIG_KEY);
    }

    /** Global config merged with player overrides (player takes precedence). */
    public static CompoundTag mergedOverrides(Player player) {
        CompoundTag merged = GlobalConfigStore.getGlobalEffects(player).m_6426_();
        CompoundTag personal = getOverrides(player);
        merged.m_128391_(personal);
        return merged;
    }

    public static double getDamageMultiplier(Player player) {
        CompoundTag tag = mergedOverrides(player);
        // Returns -1.0 when the check fails, so callers must treat a negative result as "not set"
        // rather than as a real multiplier.
        return tag.m_128441_(DAMAGE_KEY) ? tag.m_128459_(DAMAGE_KEY) : -1.0;
    }

    public static double getBlackFlashChance(Player player) {
        CompoundTag tag = mergedOverrides(player);
        return tag.m_128441_(BLACK_FLASH_KEY) ? tag.m_128459_(BLACK_FLASH_KEY) : -1.0;
    }

    public static void saveOverrides(ServerPlayer player, CompoundTag overrides) {
        // A null argument stores an empty tag instead, so later reads see no personal overrides
        // and fall back to the global values.
        player.getPersistentData().m_128365_(CONFIG_KEY, overrides != null ? overrides : new CompoundTag());
    }

    public static void syncToClient(ServerPlayer player) {
        ModMessages.sendToPlayer(new SyncEffectOverridesPacket(mergedOverrides(player)), player);
    }

    /**
     * The -1.0 fallback is shared by every getter below, so each one decides separately how a
     * missing value is handled.
     */
    public static double getConfigDouble(Player player, String key) {
        CompoundTag tag = mergedOverrides(player);
        return tag.m_128441_(key) ? tag.m_128459_(key) : -1.0;
    }

    public static boolean isGojoTeleportEnabled(Player player) {
        // A missing key yields -1.0, which is not 0.0, so teleport counts as enabled unless the
        // value is exactly 0.
        return getConfigDouble(player, GOJO_TELEPORT_ENABLED_KEY) != 0.0;
    }

    public static int getGojoTeleportDistance(Player player) {
        double v = getConfigDouble(player, GOJO_TELEPORT_DISTANCE_KEY);
        // The -1.0 fallback and 0 both fail this test and give 50. Otherwise the value is rounded
        // and clamped: 150 gives 100, and 0.4 rounds to 0 and is raised to 1.
        if (v > 0) {
            return Math.max(1, Math.min(100, (int) Math.round(v)));
        }
        return 50;
    }

    public static int getGojoTeleportCooldown(Player player) {
        double v = getConfigDouble(player, GOJO_TELEPORT_CD_KEY);
        // Same pattern with a 1 to 600 range: 700 gives 600, and a missing key gives 5.
        if (v > 0) {
            return Math.max(1, Math.min(600, (int) Math.round(v)));
        }
        return 5;
    }

    public static double getGojoTeleportCost(Player player) {
        double v = getConfigDouble(player, GOJO_TELEPORT_COST_KEY);
        // Any positive value is used as is, with no upper bound. Zero, negative values and a
        // missing key give 500.0.
        if (v > 0)
            return v;
        return 500.0;
    }

    public static double getInfinityFlightCost(Player player) {
        double v = getConfigDouble(player, INFINITY_FLIGHT_COST_KEY);
        if (v > 0)
            return v;
        return 10.0;
    }

    /** Default false: enabled only when the value is exactly 1. */
    public static boolean isNativeSkillsEnabled(Player player) {
        // An exact comparison, so values such as 0.5 or 2 also leave native skills disabled.
        return getConfigDouble(player, NATIVE_SKILLS_KEY) == 1.0;
    }
}
