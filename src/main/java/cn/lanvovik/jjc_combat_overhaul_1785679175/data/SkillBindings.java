/*
 * Keeps each player's skill-bar bindings as world saved data, stored by player UUID and then by a
 * string key built from technique, page and slot. The tag constructor and the save method mirror
 * each other, so bindings and the current page survive a reload, and get returns the shared
 * instance. Methods that change bindings mark the data dirty and then send the player's whole
 * binding map to that client through syncToClient. Static helpers check which techniques a player
 * owns and decide whether a Ten Shadows or Cursed Spirit Manipulation cast is blocked, showing the
 * player a message when it is.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.data;

import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ModMessages;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncBindingsPacket;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-side saved data for storing skill bindings per player.
 *
 * <p>Bindings are keyed by technique and page index:
 * {@code technique_page_slot -> Binding}.
 */
public class SkillBindings extends SavedData {
    /**
     * Name under which the level's data storage saves and finds this data.
     */
    private static final String NAME = "jjc_combat_overhaul_skill_bindings";
    /**
     * getBinding rejects pages outside 0-1. clearPage and migrateBindings only walk this range of
     * pages.
     */
    private static final int MAX_PAGES = 2;
    /**
     * Slots run from 0 to 8. getBinding rejects any slot outside that range, and clearPage and
     * migrateBindings loop over exactly these slots.
     */
    private static final int MAX_BINDINGS = 9;

    // key: technique_page_slot -> Binding
    private final Map<UUID, Map<String, Binding>> playerBindings = new HashMap<>();
    /**
     * Last page chosen by each player. A player with no entry counts as page 0.
     */
    private final Map<UUID, Integer> playerCurrentPage = new HashMap<>();

    public SkillBindings() {}

    /**
     * Rebuilds both maps from the "players" list. Each entry holds a uuid, a currentPage and a
     * "bindings" list, and each element of that list carries its own key next to the binding
     * fields.
     */
    public SkillBindings(CompoundTag tag) {
        ListTag playersTag = tag.m_128437_("players", 10);
        for (int i = 0; i < playersTag.size(); i++) {
            CompoundTag playerTag = playersTag.m_128728_(i);
            UUID uuid = playerTag.m_128342_("uuid");
            playerCurrentPage.put(uuid, playerTag.m_128451_("currentPage"));
            Map<String, Binding> bindings = new HashMap<>();
            ListTag bindingsTag = playerTag.m_128437_("bindings", 10);
            for (int j = 0; j < bindingsTag.size(); j++) {
                CompoundTag bindingTag = bindingsTag.m_128728_(j);
                Binding b = new Binding(
                    bindingTag.m_128459_("technique"),
                    bindingTag.m_128459_("selectNumber"),
                    bindingTag.m_128461_("name"),
                    bindingTag.m_128459_("cost"),
                    bindingTag.m_128459_("costOrgin"),
                    bindingTag.m_128471_("passive"),
                    bindingTag.m_128471_("physical"),
                    bindingTag.m_128471_("secondTechnique")
                );
                // Uses the stored key string as it is rather than rebuilding it from the fields,
                // so the loaded map matches what was saved.
                bindings.put(bindingTag.m_128461_("key"), b);
            }
            playerBindings.put(uuid, bindings);
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag playersTag = new ListTag();
        for (Map.Entry<UUID, Map<String, Binding>> playerEntry : playerBindings.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("uuid", playerEntry.getKey());
            playerTag.m_128405_("currentPage", playerCurrentPage.getOrDefault(playerEntry.getKey(), 0));
            ListTag bindingsTag = new ListTag();
            for (Map.Entry<String, Binding> bindingEntry : playerEntry.getValue().entrySet()) {
                CompoundTag bindingTag = new CompoundTag();
                bindingTag.m_128359_("key", bindingEntry.getKey());
                bindingTag.m_128347_("technique", bindingEntry.getValue().technique);
                bindingTag.m_128347_("selectNumber", bindingEntry.getValue().selectNumber);
                bindingTag.m_128359_("name", bindingEntry.getValue().name);
                bindingTag.m_128347_("cost", bindingEntry.getValue().cost);
                bindingTag.m_128347_("costOrgin", bindingEntry.getValue().costOrgin);
                bindingTag.m_128379_("passive", bindingEntry.getValue().passive);
                bindingTag.m_128379_("physical", bindingEntry.getValue().physical);
                bindingTag.m_128379_("secondTechnique", bindingEntry.getValue().secondTechnique);
                bindingsTag.add(bindingTag);
            }
            playerTag.m_128365_("bindings", bindingsTag);
            playersTag.add(playerTag);
        }
        tag.m_128365_("players", playersTag);
        return tag;
    }

    public static SkillBindings get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        // The first reference is the factory for new data and the second is the loader. Both go
        // through the overworld level's storage, so every dimension shares one instance.
        return overworld.m_8895_().m_164861_(SkillBindings::new, SkillBindings::new, NAME);
    }

    public static void init() {}

    /**
     * The technique is a double, so its text keeps the decimal part. For example (6.0, 1, 4) gives
     * "6.0_1_4". Callers must pass the same double value to reach the same key.
     */
    public static String makeKey(double technique, int page, int slot) {
        return technique + "_" + page + "_" + slot;
    }

    /**
     * Keys a skill by technique + selectNumber.
     */
    public static String makeSkillKey(double technique, double selectNumber) {
        // For example (6.0, 18.0) gives "6.0_18.0".
        return technique + "_" + selectNumber;
    }

    /**
     * Returns the second technique when the SecondTechnique flag is set. If the capability is
     * absent, the values of a fresh PlayerVariables are used.
     */
    private static double getCurrentTechnique(Player player) {
        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .orElse(new JujutsucraftModVariables.PlayerVariables());
        return vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
    }

    public Binding getBinding(Player player, int page, int slot) {
        // An out-of-range page or slot gives null, the same result as an empty slot.
        if (page < 0 || page >= MAX_PAGES || slot < 0 || slot >= MAX_BINDINGS) return null;
        Map<String, Binding> bindings = playerBindings.get(player.m_20148_());
        if (bindings == null) return null;
        // The key is built from the player's current technique. Bindings saved under the other
        // technique stay hidden until the player switches.
        return bindings.get(makeKey(getCurrentTechnique(player), page, slot));
    }

    public Map<String, Binding> getAllBindings(Player player) {
        // Returns the live map when one exists, so changes made by callers reach the saved data.
        // Otherwise it returns a new empty map that is not stored.
        return playerBindings.getOrDefault(player.m_20148_(), new HashMap<>());
    }

    public int getCurrentPage(Player player) {
        return playerCurrentPage.getOrDefault(player.m_20148_(), 0);
    }

    /**
     * Stores the page as given, without a range check and without syncing the client.
     */
    public void setCurrentPage(Player player, int page) {
        playerCurrentPage.put(player.m_20148_(), page);
        m_77762_(); // mark dirty for save
    }

    /**
     * Copies the player's currently selected skill fields into a binding under the given
     * technique. If the capability is absent, those fields take default values.
     */
    public void setBinding(ServerPlayer player, int page, int slot, double technique) {
        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .orElse(new JujutsucraftModVariables.PlayerVariables());
        double selectNumber = vars.PlayerSelectCurseTechnique;
        String name = vars.PlayerSelectCurseTechniqueName;
        double cost = vars.PlayerSelectCurseTechniqueCost;
        double costOrgin = vars.PlayerSelectCurseTechniqueCostOrgin;
        boolean passive = vars.PassiveTechnique;
        boolean physical = vars.PhysicalAttack;
        boolean secondTechnique = vars.SecondTechnique;
        setBinding(player, page, slot, technique, selectNumber, name, cost, costOrgin, passive, physical, secondTechnique);
    }

    public void setBinding(ServerPlayer player, int page, int slot, double technique,
                           double selectNumber, String name, double cost, double costOrgin,
                           boolean passive, boolean physical, boolean secondTechnique) {
        Binding binding = new Binding(technique, selectNumber, name, cost, costOrgin, passive, physical, secondTechnique);
        Map<String, Binding> bindings = playerBindings.computeIfAbsent(player.m_20148_(), k -> new HashMap<>());
        // Replaces any binding already at that technique, page and slot.
        bindings.put(makeKey(technique, page, slot), binding);
        m_77762_();
        syncToClient(player);
    }

    /**
     * Marks dirty and syncs whenever the player has a bindings map, even if nothing was stored at
     * the key.
     */
    public void removeBinding(ServerPlayer player, int page, int slot, double technique) {
        Map<String, Binding> bindings = playerBindings.get(player.m_20148_());
        if (bindings != null) {
            bindings.remove(makeKey(technique, page, slot));
            m_77762_();
            syncToClient(player);
        }
    }

    /**
     * Swaps the two bindings at slotFrom and slotTo inside one page.
     */
    public void swapBindings(ServerPlayer player, int page, int slotFrom, int slotTo, double technique) {
        // Swapping a slot with itself changes nothing, so the method returns before marking dirty.
        if (slotFrom == slotTo) return;
        Map<String, Binding> bindings = playerBindings.get(player.m_20148_());
        if (bindings == null) return;
        String keyFrom = makeKey(technique, page, slotFrom);
        String keyTo = makeKey(technique, page, slotTo);
        Binding a = bindings.get(keyFrom);
        Binding b = bindings.get(keyTo);
        // Both slots are empty, so there is nothing to save or sync.
        if (a == null && b == null) return;
        // An empty side is removed, not stored as null. For example, if slot 2 holds A and slot 5
        // is empty, afterwards slot 5 holds A and slot 2 has no key.
        if (a != null) bindings.put(keyTo, a); else bindings.remove(keyTo);
        if (b != null) bindings.put(keyFrom, b); else bindings.remove(keyFrom);
        m_77762_();
        syncToClient(player);
    }

    public void clearPage(ServerPlayer player, int page, double technique) {
        Map<String, Binding> bindings = playerBindings.get(player.m_20148_());
        if (bindings == null) return;
        boolean changed = false;
        // Removes only slots 0-8 for this technique and page. Changes are saved and synced only if
        // at least one binding was found.
        for (int slot = 0; slot < MAX_BINDINGS; slot++) {
            if (bindings.remove(makeKey(technique, page, slot)) != null) changed = true;
        }
        if (changed) {
            m_77762_();
            syncToClient(player);
        }
    }

    /**
     * Removes negative-technique bindings that match neither of the player's
     * techniques. Copy users keep all bindings; transform users keep bindings
     * of transform techniques.
     */
    public void pruneUnavailableSkills(ServerPlayer player) {
        // Returns early, without reading player variables, when the player has no bindings to
        // check.
        Map<String, Binding> bindings = playerBindings.get(player.m_20148_());
        if (bindings == null || bindings.isEmpty()) return;
        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);
        if (vars == null) return;
        double tech1 = vars.PlayerCurseTechnique;
        double tech2 = vars.PlayerCurseTechnique2;
        // Copy and transform status holds if either technique slot matches one of the listed ids.
        boolean copyUser = isCopyTechnique(tech1) || isCopyTechnique(tech2);
        boolean transformUser = isTransformTechnique(tech1) || isTransformTechnique(tech2);

        boolean changed = false;
        Iterator<Map.Entry<String, Binding>> it = bindings.entrySet().iterator();
        while (it.hasNext()) {
            Binding b = it.next().getValue();
            // Copy users keep every binding, so the loop only walks the entries and removes
            // nothing.
            if (copyUser) continue;
            if (transformUser && isTransformTechnique(b.technique)) continue;
            // Compares within 0.0001 instead of using ==, because techniques are doubles.
            boolean techniqueMismatch = Math.abs(b.technique - tech1) > 0.0001 && Math.abs(b.technique - tech2) > 0.0001;
            // Only negative technique ids are removed. For example, with tech1 3.0 and tech2 0.0,
            // a binding on -1.0 is removed, but one on 7.0 stays even though neither technique
            // matches it.
            if (techniqueMismatch && b.technique < 0) {
                // Removing through the iterator keeps the loop over the same entry set valid.
                it.remove();
                changed = true;
            }
        }
        if (changed) {
            m_77762_();
            syncToClient(player);
        }
    }

    /**
     * Matches ids 1, 21 and 68 within 0.0001.
     */
    private static boolean isTransformTechnique(double technique) {
        return Math.abs(technique - 1.0) < 0.0001
            || Math.abs(technique - 21.0) < 0.0001
            || Math.abs(technique - 68.0) < 0.0001;
    }

    /**
     * Matches ids 5, 96, 113 and 114 within 0.0001.
     */
    private static boolean isCopyTechnique(double technique) {
        return Math.abs(technique - 5.0) < 0.0001
            || Math.abs(technique - 96.0) < 0.0001
            || Math.abs(technique - 113.0) < 0.0001
            || Math.abs(technique - 114.0) < 0.0001;
    }

    /**
     * True when either of the player's techniques is within 0.0001 of the given one. False for a
     * null player or a missing capability.
     */
    public static boolean isOwnedTechnique(Player player, double technique) {
        if (player == null) return false;
        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .orElse(null);
        if (vars == null) return false;
        return Math.abs(vars.PlayerCurseTechnique - technique) < 0.0001
            || Math.abs(vars.PlayerCurseTechnique2 - technique) < 0.0001;
    }

    /**
     * Sends a full snapshot of every binding across all techniques, not just the one that changed.
     * A player with no map receives an empty one.
     */
    public void syncToClient(ServerPlayer player) {
        Map<String, Binding> bindings = getAllBindings(player);
        Map<String, SyncBindingsPacket.SkillBindingsData> data = new HashMap<>();
        for (Map.Entry<String, Binding> entry : bindings.entrySet()) {
            Binding b = entry.getValue();
            data.put(entry.getKey(), new SyncBindingsPacket.SkillBindingsData(
                b.technique, b.selectNumber, b.name, b.cost, b.costOrgin, b.passive, b.physical, b.secondTechnique
            ));
        }
        ModMessages.sendToPlayer(new SyncBindingsPacket(data), player);
    }

    /**
     * Migrate old technique keys to new ones.
     */
    public void migrateBindings(ServerPlayer player, double fromTechnique, double toTechnique) {
        // Moving bindings to the same technique would change nothing.
        if (Math.abs(fromTechnique - toTechnique) < 0.0001) return;
        Map<String, Binding> bindings = playerBindings.get(player.m_20148_());
        if (bindings == null || bindings.isEmpty()) return;

        // Don't overwrite if new technique already has bindings
        boolean hasTarget = false;
        // A single binding on any page or slot under the target technique stops the whole
        // migration, so existing target bindings are never overwritten.
        for (int p = 0; p < MAX_PAGES && !hasTarget; p++) {
            for (int s = 0; s < MAX_BINDINGS; s++) {
                if (bindings.containsKey(makeKey(toTechnique, p, s))) {
                    hasTarget = true;
                    break;
                }
            }
        }
        if (hasTarget) return;

        boolean changed = false;
        // Each binding is copied to the new key with its technique field replaced. For example,
        // moving from 3.0 to 7.0 turns "3.0_0_2" into "7.0_0_2" while keeping the other fields.
        for (int p = 0; p < MAX_PAGES; p++) {
            for (int s = 0; s < MAX_BINDINGS; s++) {
                String oldKey = makeKey(fromTechnique, p, s);
                Binding old = bindings.get(oldKey);
                if (old != null) {
                    bindings.put(makeKey(toTechnique, p, s), new Binding(
                        toTechnique, old.selectNumber, old.name, old.cost, old.costOrgin,
                        old.passive, old.physical, old.secondTechnique
                    ));
                    // The old key is removed after the put. The techniques differ by more than the
                    // tolerance, so the two keys are different strings.
                    bindings.remove(oldKey);
                    changed = true;
                }
            }
        }
        if (changed) {
            m_77762_();
            syncToClient(player);
        }
    }

    /**
     * Checks whether a Ten Shadows player is summoning a shikigami that is
     * unavailable. Returns true and shows a message when the cast must be blocked.
     */
    public static boolean blockShikigamiResummon(ServerPlayer player, double selectNumber) {
        // Only select numbers from 5 up to, but not including, 20 are checked. Every other skill
        // passes.
        if (selectNumber < 5 || selectNumber >= 20) return false;

        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);
        if (vars == null) return false;
        // Uses the technique that is active right now, chosen the same way as getCurrentTechnique.
        double tech = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;

        // only Ten Shadows (technique 6) is affected
        if (Math.abs(tech - 6.0) > 0.0001) return false;

        // Rounds the select number to an int. For example, 5.0 becomes 5, so the shikigami's own
        // state is read from TenShadowsTechnique1.
        int s = (int) Math.round(selectNumber);

        CompoundTag pd = player.getPersistentData();

        boolean unavailable = false;
        boolean fused = false;
        boolean active = false;
        boolean fusionRequired = false;

        double base;

        // The shikigami's own state is TenShadowsTechnique(selectNumber - 4):
        // negative means unavailable, -2 or lower means fused, otherwise active.
        base = pd.m_128459_("TenShadowsTechnique" + (s - 4));
        // A value of -1 counts as active. A value of -2 or lower counts as fused. Zero or above
        // leaves the shikigami available so far.
        if (base < 0) {
            unavailable = true;
            if (base <= -2) fused = true; else active = true;
        }

        switch (s) {
            case 5, 6: {
                // also depends on TenShadowsTechnique3 and the other of TenShadowsTechnique1/2
                double kennel = pd.m_128459_("TenShadowsTechnique3");
                if (kennel < 0) { unavailable = true; if (kennel <= -2) fused = true; else active = true; }
                double otherDog = (s == 5) ? pd.m_128459_("TenShadowsTechnique2") : pd.m_128459_("TenShadowsTechnique1");
                // A kennel value of exactly -1 sets fused as well, even though the line above
                // marked it active. Because fused is checked first when the message is chosen, it
                // wins.
                if (otherDog <= -2 || kennel <= -2 || kennel == -1) { unavailable = true; fused = true; }
                break;
            }
            case 7: {
                // needs exactly one of TenShadowsTechnique1/2 at -2 and the other not negative
                double t1 = pd.m_128459_("TenShadowsTechnique1");
                double t2 = pd.m_128459_("TenShadowsTechnique2");
                // For example, t1 = -2 with t2 = 0 passes. If both are -2 the check fails and
                // fused is set. If both are 0 the check fails and fusionRequired is set.
                boolean fuseOk = (t1 == -2 && t2 >= 0) || (t1 >= 0 && t2 == -2);
                if (!fuseOk) {
                    unavailable = true;
                    if (t1 <= -2 || t2 <= -2) fused = true; else fusionRequired = true;
                }
                break;
            }
            case 8, 9, 13, 15: {
                // these also depend on TenShadowsTechnique13
                double gate = pd.m_128459_("TenShadowsTechnique13");
                if (gate < 0) { unavailable = true; if (gate <= -2) fused = true; else active = true; }
                break;
            }
            case 17: {
                // needs TenShadowsTechnique4 not negative and 5, 9, 11 all fused
                boolean nueOk = pd.m_128459_("TenShadowsTechnique4") >= 0
                        && pd.m_128459_("TenShadowsTechnique5") <= -2
                        && pd.m_128459_("TenShadowsTechnique9") <= -2
                        && pd.m_128459_("TenShadowsTechnique11") <= -2;
                if (!nueOk) {
                    unavailable = true;
                    // If none of 5, 9 or 11 is fused, the cast is blocked with no flag set, so it
                    // falls through to the dead message.
                    if (pd.m_128459_("TenShadowsTechnique5") <= -2
                            || pd.m_128459_("TenShadowsTechnique9") <= -2
                            || pd.m_128459_("TenShadowsTechnique11") <= -2) fused = true;
                }
                break;
            }
            default:
                break;
        }

        if (!unavailable) return false;

        // The message is chosen in the order fused, then fusion required, then active, and
        // otherwise dead. The arguments are translation keys.
        if (fused) {
            player.m_5661_(Component.m_237115_("message.jjc_combat_overhaul_1785679175.shikigami_fused"), true);
        } else if (fusionRequired) {
            player.m_5661_(Component.m_237115_("message.jjc_combat_overhaul_1785679175.shikigami_fusion_required"), true);
        } else if (active) {
            player.m_5661_(Component.m_237115_("message.jjc_combat_overhaul_1785679175.shikigami_active"), true);
        } else {
            player.m_5661_(Component.m_237115_("message.jjc_combat_overhaul_1785679175.shikigami_dead"), true);
        }

        return true;
    }

    /**
     * Checks whether a Cursed Spirit Manipulation user (technique 18) casts
     * selectNumber 11-13 or 15 while data_cursed_spirit_manipulation1 is 0.
     * Returns true and shows a message when the cast must be blocked.
     */
    public static boolean blockGetoSpiritExhausted(ServerPlayer player, double selectNumber) {
        // Returns false straight away for values below 11, and for values above 13 other than 15.
        if (selectNumber < 11 || (selectNumber > 13 && Math.abs(selectNumber - 15) > 0.0001)) return false;

        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);
        if (vars == null) return false;

        // Either of the player's two techniques can count as 18.
        boolean isGeto = Math.abs(vars.PlayerCurseTechnique - 18.0) < 0.0001
                || Math.abs(vars.PlayerCurseTechnique2 - 18.0) < 0.0001;
        if (!isGeto) return false;

        // The cast is blocked only when this value is exactly 0. A missing value reads as 0.
        if (player.getPersistentData().m_128459_("data_cursed_spirit_manipulation1") != 0) return false;

        player.m_5661_(Component.m_237115_("message.jjc_combat_overhaul_1785679175.geto_spirits_exhausted"), true);
        return true;
    }

    /**
     * True when a sneaking Ten Shadows player casts selectNumber 18 while
     * TenShadowsTechnique14 is not negative.
     */
    public static boolean isMahoragaWheelModeCast(ServerPlayer player, double technique, double selectNumber) {
        // Checks the technique passed in, not the player's own variables.
        if (Math.abs(technique - 6.0) > 0.0001) return false;
        if (Math.abs(selectNumber - 18.0) > 0.0001) return false;
        // The player must be crouching.
        if (!player.m_6047_()) return false;
        return player.getPersistentData().m_128459_("TenShadowsTechnique14") >= 0;
    }

    public static boolean isMahoragaWheelModeCast(ServerPlayer player, Binding binding) {
        // A null binding never counts as a wheel-mode cast.
        return binding != null && isMahoragaWheelModeCast(player, binding.technique, binding.selectNumber);
    }

    public static String mahoragaWheelHelmetName() {
        // Turns the translatable item name into a plain string.
        return Component.m_237115_("item.jujutsucraft.mahoraga_wheel_helmet").getString();
    }

    /**
     * Static form that forwards to the instance lookup of the given saved data.
     */
    public static Binding getBinding(Player player, SkillBindings savedData, int page, int slot) {
        return savedData.getBinding(player, page, slot);
    }

    /**
     * Immutable snapshot of a selected skill. The save method and the tag constructor use each
     * field name, including costOrgin, as its tag key, so the two must stay in step.
     */
    public static class Binding {
        public final double technique;
        public final double selectNumber;
        public final String name;
        public final double cost;
        public final double costOrgin;
        public final boolean passive;
        public final boolean physical;
        public final boolean secondTechnique;

        public Binding(double technique, double selectNumber, String name,
                       double cost, double costOrgin, boolean passive, boolean physical, boolean secondTechnique) {
            this.technique = technique;
            this.selectNumber = selectNumber;
            this.name = name;
            this.cost = cost;
            this.costOrgin = costOrgin;
            this.passive = passive;
            this.physical = physical;
            this.secondTechnique = secondTechnique;
        }

        public String makeKey(int page, int slot) {
            return page + "_" + slot;
        }
    }
}
