package cn.lanvovik.jjc_combat_overhaul_1785679175.data;

import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncBindingsPacket;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

public final class ShiftVariantCatalog {

    private ShiftVariantCatalog() {
    }

    /** A Shift-modified presentation of a base slot — name and cost.
     *
     *  @param passive true when the variant is a passive slot. */
    public record ShiftVariant(String name, double cost, boolean passive) {}

    /** Resolved translation names, by key. */
    private static final Map<String, String> NAME_CACHE = new HashMap<>();

    /**
     * Returns the Shift variant for {@code binding} as owned by {@code player}, or {@code null}
     * when none applies. Only technique 6 has variants:
     * <ul>
     *   <li>slot 8 while sneaking: Nue totality, cost 500.</li>
     *   <li>slot 11 while sneaking: cost 200.</li>
     *   <li>slot 18: Mahoraga wheel helmet, passive — cost 0 while the helmet is worn,
     *       otherwise cost 1000 while sneaking.</li>
     * </ul>
     */
    public static ShiftVariant variantFor(Player player, SyncBindingsPacket.SkillBindingsData binding) {
        if (player == null || binding == null) {
            return null;
        }
        // The technique check uses <= and the slot checks use <; both accept only values within
        // 1.0E-4 of the integer.
        if (Math.abs(binding.technique - 6) <= 1.0E-4) {
            if (Math.abs(binding.selectNumber - 8) < 1.0E-4) {
                if (player.m_6144_()) {
                    return new ShiftVariant(lang("entity.jujutsucraft.nue_totality"), 500d, false);
                }
            } else if (Math.abs(binding.selectNumber - 11) < 1.0E-4) {
                if (player.m_6144_()) {
                    return new ShiftVariant(lang("jujutsu.technique.choso3"), 200d, false);
                }
            } else if (Math.abs(binding.selectNumber - 18) < 1.0E-4) {
                // The helmet check comes before sneaking, so wearing the helmet always gives cost
                // 0, whether sneaking or not.
                if (isWearingWheelHelmet(player)) {
                    return new ShiftVariant(lang("item.jujutsucraft.mahoraga_wheel_helmet"), 0d, true);
                }
                if (player.m_6144_()) {
                    return new ShiftVariant(lang("item.jujutsucraft.mahoraga_wheel_helmet"), 1000d, true);
                }
            }
        }
        return null;
    }

    private static boolean isWearingWheelHelmet(Player player) {
        if (player == null) return false;
        return player.m_6844_(EquipmentSlot.HEAD)
                .m_41720_() == JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get();
    }

    private static String lang(String key) {
        // The static cache is unsynchronised; it holds the text resolved the first time, so later
        // language changes are not picked up.
        String cached = NAME_CACHE.get(key);
        if (cached != null) return cached;
        try {
            String resolved = Component.m_237115_(key).getString();
            // Unresolved keys return the raw key and are not cached, so they are looked up again
            // on the next call.
            if (resolved == null || resolved.isEmpty() || resolved.equals(key)) return key;
            // Strip § colour codes.
            String clean = resolved.replaceAll("§.", "");
            // If stripping leaves nothing, the unstripped text is kept so the name is never empty.
            if (clean.isEmpty()) clean = resolved;
            NAME_CACHE.put(key, clean);
            return clean;
        } catch (Exception ignored) {
            return key;
        }
    }

}
