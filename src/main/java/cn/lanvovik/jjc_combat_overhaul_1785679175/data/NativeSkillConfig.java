package cn.lanvovik.jjc_combat_overhaul_1785679175.data;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Gate for the MC-JJSK native skill pipeline.
 */
public final class NativeSkillConfig {

    private NativeSkillConfig() {}

    /**
     * True when the native pipeline is NOT enabled for {@code player}, or the
     * player is null. Client side reads the synced effect overrides; server side
     * asks {@link SkillEffectConfig}.
     */
    public static boolean isBlocked(Player player) {
        if (player == null) {
            return true;
        }
        // Client and server read different sources, so they can disagree until the effect
        // overrides have been synced to the client.
        if (player.m_9236_().m_5776_()) {
            // Client side: read the synced effect overrides.
            return !isNativeEnabledClient();
        }
        return !SkillEffectConfig.isNativeSkillsEnabled(player);
    }

    /** @return {@code true} when the native pipeline may run (inverse of {@link #isBlocked}). */
    public static boolean isEnabled(Player player) {
        return !isBlocked(player);
    }

    /** Client-side read of the synced native_skills effect value ({@code == 1.0} = enabled). */
    public static boolean isNativeEnabledClient() {
        CompoundTag effects = ClientCombatData.getEffectOverrides();
        // A missing key counts as disabled, and only exactly 1.0 enables; 0.5 or 2.0 do not.
        return effects != null && effects.m_128441_("native_skills")
                && effects.m_128459_("native_skills") == 1.0D;
    }
}
