/*
 * Builds the list of skill slots a player can bind for a given technique id, for use as
 * SyncBindingsPacket data. listSkills always adds four fixed entries: slots 0-2 and 21. It then
 * uses the player's JujutsuCraft variables capability as scratch space. For each remaining slot,
 * dispatch runs the character's procedure, which writes a name, costs and flags into those
 * variables; listSkills reads them back, then restores the snapshotted values in a finally block
 * and syncs them. isJjskHandled tells callers whether dispatch has a case for the id.
 * enumerateFallback lists slots without touching the variables, asking
 * ChangeTechniqueTestProcedure per slot and using placeholder names and zero cost.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.data;

import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncBindingsPacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ChangeTechniqueTestProcedure;
import net.mcreator.jujutsucrafts.procedures.AizenProcedure;
import net.mcreator.jujutsucrafts.procedures.AkuroProcedure;
import net.mcreator.jujutsucrafts.procedures.BayerProcedure;
import net.mcreator.jujutsucrafts.procedures.BlindnessProcedure;
import net.mcreator.jujutsucrafts.procedures.ChameleonProcedure;
import net.mcreator.jujutsucrafts.procedures.ChangeTechniqueProcedure;
import net.mcreator.jujutsucrafts.procedures.ChaosProcedure;
import net.mcreator.jujutsucrafts.procedures.ChosoProcedure;
import net.mcreator.jujutsucrafts.procedures.ChozuroProcedure;
import net.mcreator.jujutsucrafts.procedures.CursedSwordProcedure;
import net.mcreator.jujutsucrafts.procedures.DaburaProcedure;
import net.mcreator.jujutsucrafts.procedures.DaidoProcedure;
import net.mcreator.jujutsucrafts.procedures.DivisionProcedure;
import net.mcreator.jujutsucrafts.procedures.DriverProcedure;
import net.mcreator.jujutsucrafts.procedures.EsoProcedure;
import net.mcreator.jujutsucrafts.procedures.ForestProcedure;
import net.mcreator.jujutsucrafts.procedures.GakuganjiProcedure;
import net.mcreator.jujutsucrafts.procedures.GaneshaProcedure;
import net.mcreator.jujutsucrafts.procedures.HabaProcedure;
import net.mcreator.jujutsucrafts.procedures.HanacoProcedure;
import net.mcreator.jujutsucrafts.procedures.HanuProcedure;
import net.mcreator.jujutsucrafts.procedures.HardenProcedure;
import net.mcreator.jujutsucrafts.procedures.HariProcedure;
import net.mcreator.jujutsucrafts.procedures.HarmonyProcedure;
import net.mcreator.jujutsucrafts.procedures.HarutaProcedure;
import net.mcreator.jujutsucrafts.procedures.HazenokiProcedure;
import net.mcreator.jujutsucrafts.procedures.InsectProcedure;
import net.mcreator.jujutsucrafts.procedures.InumakiProcedure;
import net.mcreator.jujutsucrafts.procedures.ItadoriProcedure;
import net.mcreator.jujutsucrafts.procedures.JiroProcedure;
import net.mcreator.jujutsucrafts.procedures.JunpeiProcedure;
import net.mcreator.jujutsucrafts.procedures.KaitoProcedure;
import net.mcreator.jujutsucrafts.procedures.KaoriProcedure;
import net.mcreator.jujutsucrafts.procedures.KappaProcedure;
import net.mcreator.jujutsucrafts.procedures.KashimoProcedure;
import net.mcreator.jujutsucrafts.procedures.KenjakuProcedure;
import net.mcreator.jujutsucrafts.procedures.KissProcedure;
import net.mcreator.jujutsucrafts.procedures.KuchisakeProcedure;
import net.mcreator.jujutsucrafts.procedures.KurusProcedure;
import net.mcreator.jujutsucrafts.procedures.LarueProcedure;
import net.mcreator.jujutsucrafts.procedures.MammothProcedure;
import net.mcreator.jujutsucrafts.procedures.MaskProcedure;
import net.mcreator.jujutsucrafts.procedures.MechamaruProcedure;
import net.mcreator.jujutsucrafts.procedures.MegumiProcedure;
import net.mcreator.jujutsucrafts.procedures.MiguelProcedure;
import net.mcreator.jujutsucrafts.procedures.MimikoProcedure;
import net.mcreator.jujutsucrafts.procedures.NanakoProcedure;
import net.mcreator.jujutsucrafts.procedures.NecklaceProcedure;
import net.mcreator.jujutsucrafts.procedures.NobaraProcedure;
import net.mcreator.jujutsucrafts.procedures.OgamiProcedure;
import net.mcreator.jujutsucrafts.procedures.OgiProcedure;
import net.mcreator.jujutsucrafts.procedures.PandaProcedure;
import net.mcreator.jujutsucrafts.procedures.PractitionerProcedure;
import net.mcreator.jujutsucrafts.procedures.RantaProcedure;
import net.mcreator.jujutsucrafts.procedures.ReggieStarProcedure;
import net.mcreator.jujutsucrafts.procedures.RikaProcedure;
import net.mcreator.jujutsucrafts.procedures.SakiProcedure;
import net.mcreator.jujutsucrafts.procedures.SamuraiProcedure;
import net.mcreator.jujutsucrafts.procedures.ScorpionProcedure;
import net.mcreator.jujutsucrafts.procedures.SharlesProcedure;
import net.mcreator.jujutsucrafts.procedures.SugawaraProcedure;
import net.mcreator.jujutsucrafts.procedures.SukunaProcedure;
import net.mcreator.jujutsucrafts.procedures.TamamoProcedure;
import net.mcreator.jujutsucrafts.procedures.TeruTeruProcedure;
import net.mcreator.jujutsucrafts.procedures.TsuchigumoProcedure;
import net.mcreator.jujutsucrafts.procedures.UiuiProcedure;
import net.mcreator.jujutsucrafts.procedures.UraumeProcedure;
import net.mcreator.jujutsucrafts.procedures.UtahimeProcedure;
import net.mcreator.jujutsucrafts.procedures.YagaProcedure;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

/**
 * Per-character skill-list reader.
 *
 * <p>A character's skill set comes from its own {@code <Name>Procedure.execute},
 * which sets {@code PlayerSelectCurseTechniqueName} and cost for a slot.</p>
 *
 * <p>{@link #listSkills} drives that procedure for each slot and records the
 * name/cost it produced. The player's {@code PlayerSelectCurseTechnique*},
 * passive and physical values are <em>always</em> restored before returning.</p>
 *
 * <p>{@link #isJjskHandled} tells the caller which characters this reader
 * covers; for the rest {@link #enumerateFallback} can be used.</p>
 */
public final class JjskSkillReader {

    /**
     * Only static members exist, so the class is never instantiated.
     */
    private JjskSkillReader() {}

    /** Technique ids whose reader calls a generated {@code <Name>Procedure.execute}. */
    private static final Set<Integer> JJSK_HANDLED = new HashSet<>();

    static {
        // Every id here has a matching case in dispatch, and dispatch has no case outside this
        // list; an id added here without a case would make dispatch return false for every slot.
        int[] handled = {
                1, 3, 6, 7, 10, 21, 24, 26, 28, 30, 32, 33, 34, 35, 41, 44, 45, 46,
                68, 70, 71, 72, 73, 74, 75, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90,
                91, 92, 93, 94, 95, 96, 97, 98, 99, 104, 105, 106, 107, 108, 109, 110,
                111, 112, 113, 114, 115, 116, 117, 119, 120, 121, 122, 123, 124, 125,
                126, 127
        };
        // Copies the ids into the set once, at class load, so isJjskHandled is a constant-time
        // lookup.
        for (int t : handled) {
            JJSK_HANDLED.add(t);
        }
    }

    /** True when {@code technique} has a wired per-character reader. */
    public static boolean isJjskHandled(double technique) {
        // The id arrives as a double and is rounded before lookup, so 5.6 and 6.4 both map to 6;
        // dispatch rounds the same way, keeping the two in agreement.
        return JJSK_HANDLED.contains((int) Math.round(technique));
    }

    /**
     * Returns the slots selectable for this character, as {@code SkillBindingsData}.
     * Returns an empty list when the player has no variables capability.
     *
     * <p>The three basic attacks and the cancel-domain slot are always added;
     * slots 3..22 (except 21) are read from the character's procedure.</p>
     */
    public static List<SyncBindingsPacket.SkillBindingsData> listSkills(ServerPlayer player, double technique) {
        List<SyncBindingsPacket.SkillBindingsData> result = new ArrayList<>();

        // The capability is optional on the player; a missing one is turned into null so it can be
        // tested below.
        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);
        // With no capability even the fixed slots are skipped, so the caller receives an empty
        // list rather than the four fixed entries.
        if (vars == null) {
            return result;
        }

        // Snapshot everything we are about to overwrite; restored in the finally.
        final double savedSelect = vars.PlayerSelectCurseTechnique;
        final String savedName = vars.PlayerSelectCurseTechniqueName;
        final double savedCost = vars.PlayerSelectCurseTechniqueCost;
        // The origin cost is a separate field from the current cost; both are saved because the
        // loop below prefers the origin cost when it is positive.
        final double savedCostOrgin = vars.PlayerSelectCurseTechniqueCostOrgin;
        final boolean savedPassive = vars.PassiveTechnique;
        // These six fields are exactly the ones the character procedures write and this method
        // reads; anything else a procedure changes is not restored here.
        final boolean savedPhysical = vars.PhysicalAttack;

        // Basic attacks.
        for (int s = 0; s <= 2; s++) {
            // Translation keys are 1-based, so slot 0 uses attack1 and slot 2 uses attack3; the
            // sixth and seventh arguments are the passive and physical flags, here false and true,
            // and both costs are zero.
            result.add(new SyncBindingsPacket.SkillBindingsData(technique, s,
                    Component.m_237115_("jujutsu.technique.attack" + (s + 1)).getString(),
                    0.0, 0.0, false, true, false));
        }
        // Cancel domain — always added.
        result.add(new SyncBindingsPacket.SkillBindingsData(technique, 21,
                Component.m_237115_("jujutsu.technique.cancel_domain").getString(),
                0.0, 0.0, true, true, false));

        // The finally must wrap the whole loop: ChangeTechniqueProcedure is not inside a catch, so
        // an exception there still leaves through the restore.
        try {
            // The range is inclusive of 22, giving 23 passes; after the skips, 19 slots (3 to 20
            // and 22) reach dispatch.
            for (int selected = 0; selected <= 22; selected++) {
                // Slots 0-2 and 21 were already added above.
                if (selected <= 2 || selected == 21) {
                    continue;
                }
                boolean selectable;
                try {
                    // Besides its return value, dispatch works through side effects: the procedure
                    // overwrites the name, cost and flags in vars, and the lines below read those
                    // fields.
                    selectable = dispatch(player, technique, selected, vars);
                } catch (Exception e) {
                    // Any exception from a character procedure drops only that slot; the loop
                    // continues with the next one.
                    selectable = false;
                }
                // Drop the slot when ChangeTechniqueProcedure reports it.
                if (selectable && ChangeTechniqueProcedure.execute(player.m_9236_(),
                        player.m_20185_(), player.m_20186_(), player.m_20189_(), player, technique, selected)) {
                    // ChangeTechniqueProcedure runs only for slots dispatch accepted, and a true
                    // result from it removes the slot.
                    selectable = false;
                }
                if (!selectable) {
                    continue;
                }
                // The procedure set the name and cost for this slot; prefer the origin cost.
                String name = vars.PlayerSelectCurseTechniqueName;
                // A slot whose procedure left no name is skipped even though it was reported
                // selectable.
                if (name == null || name.isEmpty()) {
                    continue;
                }
                name = stripFormatting(name);
                // For example, an origin cost of 150 with a current cost of 120 gives 150; an
                // origin cost of 0 with a current cost of 120 gives 120.
                double cost = vars.PlayerSelectCurseTechniqueCostOrgin > 0.0
                        ? vars.PlayerSelectCurseTechniqueCostOrgin
                        : vars.PlayerSelectCurseTechniqueCost;
                // A negative result is clamped, so an origin cost of 0 with a current cost of -5
                // is listed as 0.
                if (cost < 0.0) {
                    cost = 0.0;
                }
                // The same cost fills both cost arguments; the passive and physical flags are
                // whatever the procedure left in vars for this slot.
                result.add(new SyncBindingsPacket.SkillBindingsData(technique, selected, name,
                        cost, cost, vars.PassiveTechnique, vars.PhysicalAttack, false));
            }
        } finally {
            // Always restore the player's original selection.
            vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(new JujutsucraftModVariables.PlayerVariables());
            // The capability is fetched again instead of reusing the earlier reference; when it is
            // absent, a fresh PlayerVariables object takes the saved values, so these assignments
            // never see null.
            vars.PlayerSelectCurseTechnique = savedSelect;
            vars.PlayerSelectCurseTechniqueName = savedName;
            vars.PlayerSelectCurseTechniqueCost = savedCost;
            vars.PlayerSelectCurseTechniqueCostOrgin = savedCostOrgin;
            vars.PassiveTechnique = savedPassive;
            vars.PhysicalAttack = savedPhysical;
            // The restored values are pushed through syncPlayerVariables after the scratch writes
            // of every slot, so the player ends with the selection they had before the call.
            vars.syncPlayerVariables(player);
        }

        // The four fixed entries come first, followed by the accepted slots in ascending order.
        return result;
    }

    /** Calls the generated procedure for {@code technique} at {@code selected}. */
    private static boolean dispatch(Player player, double technique, int selected,
                                    JujutsucraftModVariables.PlayerVariables vars) {
        // Only some procedures take the level as an argument; it is fetched once for those cases.
        LevelAccessor world = player.m_9236_();
        // The rounding matches isJjskHandled, so a technique of 6.0 reaches case 6.
        switch ((int) Math.round(technique)) {
            case 1:
                return SukunaProcedure.execute(player, selected);
            case 3:
                return InumakiProcedure.execute(player, selected);
            case 6:
                return MegumiProcedure.execute(world, player, selected);
            case 7:
                return KashimoProcedure.execute(world, player, selected);
            case 10:
                // Without the DEATH_PAINTING_BLOOD effect, this returns false before the procedure
                // runs, so every slot from 3 up is dropped and vars is left untouched for that
                // slot.
                return player.m_21023_((MobEffect)
                        JujutsucraftModMobEffects.DEATH_PAINTING_BLOOD.get())
                        && ChosoProcedure.execute(player, selected);
            // Ids 21 and 68 both read from ItadoriProcedure, so they produce the same slots.
            case 21:
                return ItadoriProcedure.execute(world, player, selected);
            case 24:
                return UraumeProcedure.execute(player, selected);
            case 26:
                return OgiProcedure.execute(player, selected);
            case 28:
                return KurusProcedure.execute(world, player, selected);
            case 30:
                return MiguelProcedure.execute(player, selected);
            case 32:
                return ChozuroProcedure.execute(player, selected);
            case 33: // gated by PlayerCursePowerFormer >= 400
                // At exactly 400 the Mechamaru procedure is used; at 399 the Yaga procedure
                // supplies the slots instead.
                return vars.PlayerCursePowerFormer >= 400.0
                        ? MechamaruProcedure.execute(player, selected)
                        : YagaProcedure.execute(player, selected);
            case 34:
                return NobaraProcedure.execute(player, selected);
            case 35:
                return JunpeiProcedure.execute(player, selected);
            case 41:
                return KaoriProcedure.execute(player, selected);
            case 44:
                return ReggieStarProcedure.execute(player, selected);
            case 45:
                return HazenokiProcedure.execute(player, selected);
            case 46:
                return RantaProcedure.execute(player, selected);
            case 68:
                return ItadoriProcedure.execute(world, player, selected);
            case 70:
                return PractitionerProcedure.execute(player, selected);
            case 71:
                return DaburaProcedure.execute(world, player, selected);
            case 72:
                return AkuroProcedure.execute(player, selected);
            case 73:
                return SamuraiProcedure.execute(player, selected);
            case 74:
                return CursedSwordProcedure.execute(player, selected);
            case 75:
                return TsuchigumoProcedure.execute(player, selected);
            case 80:
                return KaitoProcedure.execute(player, selected);
            case 81:
                return SakiProcedure.execute(player, selected);
            case 82:
                return HabaProcedure.execute(player, selected);
            case 83:
                return HanuProcedure.execute(player, selected);
            case 84:
                return AizenProcedure.execute(player, selected);
            case 85:
                return UtahimeProcedure.execute(player, selected);
            case 86:
                return EsoProcedure.execute(player, selected);
            case 87:
                return HarutaProcedure.execute(player, selected);
            case 88:
                return GaneshaProcedure.execute(player, selected);
            case 89:
                return SugawaraProcedure.execute(player, selected);
            case 90:
                return TeruTeruProcedure.execute(player, selected);
            case 91:
                return HardenProcedure.execute(player, selected);
            case 92:
                return DriverProcedure.execute(player, selected);
            case 93:
                return NecklaceProcedure.execute(world, player, selected);
            case 94:
                return KissProcedure.execute(world, player, selected);
            case 95:
                return ScorpionProcedure.execute(player, selected);
            case 96:
                return RikaProcedure.execute(player, selected);
            case 97:
                return ChameleonProcedure.execute(player, selected);
            case 98:
                return DivisionProcedure.execute(player, selected);
            case 99:
                return KappaProcedure.execute(player, selected);
            case 104:
                return KuchisakeProcedure.execute(player, selected);
            case 105:
                return MammothProcedure.execute(player, selected);
            case 106:
                return BlindnessProcedure.execute(world, player, selected);
            case 107:
                return ForestProcedure.execute(player, selected);
            case 108:
                return TamamoProcedure.execute(player, selected);
            case 109:
                return SharlesProcedure.execute(player, selected);
            case 110:
                return GakuganjiProcedure.execute(player, selected);
            case 111:
                return OgamiProcedure.execute(player, selected);
            case 112:
                return LarueProcedure.execute(world, player, selected);
            case 113:
                return HarmonyProcedure.execute(player, selected);
            case 114:
                return ChaosProcedure.execute(player, selected);
            case 115:
                return KenjakuProcedure.execute(player, selected);
            case 116:
                return UiuiProcedure.execute(player, selected);
            case 117:
                return InsectProcedure.execute(player, selected);
            case 119:
                return JiroProcedure.execute(player, selected);
            case 120:
                return NanakoProcedure.execute(player, selected);
            case 121:
                return MimikoProcedure.execute(player, selected);
            case 122:
                return MaskProcedure.execute(world, player, selected);
            case 123:
                return BayerProcedure.execute(player, selected);
            case 124:
                return HanacoProcedure.execute(player, selected);
            case 125:
                return PandaProcedure.execute(player, selected);
            case 126:
                return HariProcedure.execute(player, selected);
            case 127:
                return DaidoProcedure.execute(player, selected);
            // Ids with no case yield false for every slot, so listSkills returns only the four
            // fixed entries for them.
            default:
                return false;
        }
    }

    /** Strips § formatting codes the procedure embeds in skill names. */
    private static String stripFormatting(String name) {
        // A null name becomes an empty string.
        if (name == null) {
            return "";
        }
        // Removes § formatting codes from the name; if that call yields null, the unstripped name
        // is returned.
        String stripped = ChatFormatting.m_126649_(name);
        return stripped != null ? stripped : name;
    }

    /**
     * Generic fallback for techniques without a wired per-character reader:
     * walks slots 0..{@code maxSelect}, runs
     * {@link ChangeTechniqueTestProcedure} for each, and lists every slot the
     * test does not report as unavailable (a failing test counts as available).
     */
    public static List<SyncBindingsPacket.SkillBindingsData> enumerateFallback(ServerPlayer player,
                                                                               double technique, int maxSelect) {
        // Unlike listSkills, this needs no capability and changes no player state, so nothing is
        // saved or restored.
        List<SyncBindingsPacket.SkillBindingsData> result = new ArrayList<>();
        // The range is inclusive, so a maxSelect of 22 checks 23 slots, and a negative maxSelect
        // returns an empty list.
        for (int s = 0; s <= maxSelect; s++) {
            double select = s;
            boolean unavailable;
            try {
                // A true result means the slot is unavailable; slots 0-2 and 21 go through this
                // test too, so here they are not guaranteed a place.
                unavailable = ChangeTechniqueTestProcedure.execute(player.m_9236_(), player.m_20185_(),
                        player.m_20186_(), player.m_20189_(), player, technique, select);
            } catch (Exception e) {
                // A test that throws counts as available, so the slot is still listed.
                unavailable = false;
            }
            if (unavailable) {
                continue;
            }
            boolean passive = false;
            boolean physical = false;
            // The cost stays at zero for every slot, since no procedure is run to supply one.
            double cost = 0.0;
            String name;
            // Slots 0-2 get the basic attack names, with physical set and passive clear, matching
            // the fixed entries in listSkills.
            if (select <= 2) {
                name = Component.m_237115_("jujutsu.technique.attack" + (s + 1)).getString();
                physical = true;
            } else if (select == 21) {
                name = Component.m_237115_("jujutsu.technique.cancel_domain").getString();
                passive = true;
                physical = true;
            } else {
                // Other slots get a fixed label followed by the slot number, for example slot 7
                // becomes "技能 7".
                name = "技能 " + (int) select;
            }
            // Every entry has equal costs of zero, and the eighth argument is false, as in
            // listSkills.
            result.add(new SyncBindingsPacket.SkillBindingsData(technique, select, name,
                    cost, cost, passive, physical, false));
        }
        // Entries appear in ascending slot order, and only for slots the test did not reject.
        return result;
    }
}
