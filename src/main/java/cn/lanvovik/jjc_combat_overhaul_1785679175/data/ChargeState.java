package cn.lanvovik.jjc_combat_overhaul_1785679175.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Tracks the skill each player is currently charging, keyed by player UUID.
 */
public final class ChargeState {
    private ChargeState() {}

    /**
     * Only one charge per player can exist; starting a new one discards the previous page and
     * slot. The map is a plain HashMap, so it is not synchronized and is not persisted.
     */
    private static final Map<UUID, ActiveCharge> CHARGING = new HashMap<>();

    public static final class ActiveCharge {
        public final int page;
        public final int slot;
        /**
         * Game tick of the last hold refresh for this charge.
         */
        public long lastHoldTick;
        /**
         * Native cooldown ticks captured when the charge was started.
         */
        public final long nativeCooldownTicks;

        public ActiveCharge(int page, int slot, long lastHoldTick, long nativeCooldownTicks) {
            this.page = page;
            this.slot = slot;
            this.lastHoldTick = lastHoldTick;
            this.nativeCooldownTicks = nativeCooldownTicks;
        }
    }

    /**
     * Begin a charge for this player, replacing any existing one. Always returns true.
     */
    public static boolean start(UUID player, int page, int slot, long tick, long nativeCooldownTicks) {
        // Overwrites any existing entry, so the earlier charge's lastHoldTick and captured
        // cooldown are lost.
        CHARGING.put(player, new ActiveCharge(page, slot, tick, nativeCooldownTicks));
        return true;
    }

    /**
     * Refresh the hold timestamp of the player's active charge, if any.
     */
    public static void refreshHold(UUID player, long tick) {
        ActiveCharge charge = CHARGING.get(player);
        // A refresh with no active charge does nothing and does not create one.
        if (charge != null) {
            charge.lastHoldTick = tick;
        }
    }

    public static boolean isCharging(UUID player) {
        return CHARGING.containsKey(player);
    }

    public static ActiveCharge get(UUID player) {
        return CHARGING.get(player);
    }

    public static void clear(UUID player) {
        CHARGING.remove(player);
    }

    /**
     * False when the player has no charge, even if page and slot would otherwise match.
     */
    public static boolean matches(UUID player, int page, int slot) {
        ActiveCharge charge = CHARGING.get(player);
        return charge != null && charge.page == page && charge.slot == slot;
    }
}
