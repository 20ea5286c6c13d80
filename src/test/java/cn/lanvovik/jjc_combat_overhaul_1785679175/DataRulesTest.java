/*
 * Calls the data layer directly to check its rules. Cooldown length depends on cost, the physical
 * flag and the technique, and expiry is measured in game time. Personal overrides beat global
 * ones. Costs are resolved and then reduced. Bindings and effect overrides persist across a save
 * and load. Most checks read both the server classes and the client store that they sync into.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.GlobalConfigStore;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillCostCalculator;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillEffectConfig;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules in data/ that cooldowns, costs, bindings and overrides rest on. */
class DataRulesTest {
    /**
     * The server level of the current world. world() sets it before each test, and tests that
     * rejoin fetch the level again.
     */
    private ServerLevel level;

    @BeforeEach
    void world() {
        TestGame.newWorld();
        level = (ServerLevel) TestGame.player().m_9236_();
    }

    /**
     * Builds a binding whose cost goes into both cost arguments, with the other flags false except
     * physical.
     */
    private static SkillBindings.Binding binding(double technique, double select, double cost, boolean physical) {
        return new SkillBindings.Binding(technique, select, "Skill", cost, cost, false, physical, false);
    }

    @Test
    void cooldownsRunOutAndTheirLengthFollowsTheRules() {
        // A non-physical cost of 300 gives 150 ticks, as the client sees it after a forced sync.
        CooldownTracker.startCooldown(TestGame.player(), binding(2, 5, 300, false), level);
        assertEquals(150L, ClientCombatDataSync.remaining("2.0_5.0"));
        CooldownTracker.startCooldown(TestGame.player(), binding(2, 6, 300, true), level);
        // Physical doubles the 150 ticks by 1.5 to 225.
        assertEquals(225L, CooldownTracker.getCooldowns(TestGame.player()).get("2.0_6.0"), "physical skills take 1.5 times");
        CooldownTracker.startCooldown(TestGame.player(), binding(21, 18, 10, false), level);
        // Technique 21, select 18 gets 3600 ticks from a cost of only 10, so its length does not
        // come from the cost rule.
        assertEquals(3600L, CooldownTracker.getCooldowns(TestGame.player()).get("21.0_18.0"));

        // After exactly 150 ticks, the 150-tick cooldown has ended.
        TestGame.run("tick 150");
        assertFalse(CooldownTracker.isOnCooldown(TestGame.player(), 2, 5));
        // 150 + 70 = 220 elapsed ticks, still under 225. Ten more bring it to 230, and the
        // cooldown ends, which shows the game time carried across the rejoin.
        TestGame.run("rejoin", "tick 70");
        assertTrue(CooldownTracker.isOnCooldown(TestGame.player(), 2, 6));
        TestGame.run("tick 10");
        assertFalse(CooldownTracker.isOnCooldown(TestGame.player(), 2, 6), "a save and load keeps the game time");
        // A reset clears the server cooldowns and also empties the client map.
        CooldownTracker.resetAllCooldowns(TestGame.player());
        assertFalse(CooldownTracker.isOnCooldown(TestGame.player(), 21, 18));
        assertTrue(ClientCombatData.getCooldowns().isEmpty());
    }

    @Test
    void aPlayerCooldownOverrideBeatsTheGlobalOneAndLegacyTicksAreRead() {
        CompoundTag global = new CompoundTag();
        // A double tag is read as 4 units and becomes 80 ticks. A long tag, like the one on the
        // next line, is taken as ticks directly.
        global.m_128347_("2.0_5.0", 4.0);
        global.m_128356_("2.0_6.0", 30L);
        GlobalConfigStore.setGlobalCooldowns(level, global);
        assertEquals(80L, CooldownTracker.getOverride(TestGame.player(), "2.0_5.0"));
        assertEquals(30L, CooldownTracker.getOverride(TestGame.player(), "2.0_6.0"), "a LongTag holds ticks");
        // A personal override of 0 replaces the global 4. It is kept as 0 rather than removed, and
        // a 0 override gives no cooldown at all.
        TestGame.run("/jjcconfig Dev cd 2.0_5.0 0");
        assertEquals(0L, CooldownTracker.getOverride(TestGame.player(), "2.0_5.0"));
        assertEquals(0.0, CooldownTracker.mergedOverrides(TestGame.player()).m_128459_("2.0_5.0"));
        CooldownTracker.startCooldown(TestGame.player(), binding(2, 5, 300, false), level);
        assertFalse(CooldownTracker.isOnCooldown(TestGame.player(), 2, 5), "a zero override means no cooldown");
    }

    @Test
    void costsTakePositiveOverridesThenSukunaAndSixEyesReductions() {
        // A positive override of 300 beats the base of 100. A base of -5 with a 0 override
        // resolves to 0.
        assertEquals(300.0, SkillCostCalculator.resolveCost(100, 300));
        assertEquals(0.0, SkillCostCalculator.resolveCost(-5, 0));
        // An override of 0 leaves the base cost of 100 unchanged.
        assertEquals(100.0, SkillCostCalculator.effectiveCost(TestGame.player(), 100, 0));
        TestGame.player().m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SUKUNA_EFFECT.get(), 100, 0));
        // The Sukuna effect lowers a cost of 5 to 3.
        assertEquals(3.0, SkillCostCalculator.applyReductions(TestGame.player(), 5));
        TestGame.player().m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SIX_EYES.get(), 100, 1));
        // Six eyes is added while Sukuna is still active, and together they turn 500 into 3.
        assertEquals(3.0, SkillCostCalculator.effectiveCost(TestGame.player(), 500, 0), "500 halved, then a hundredth");
        CompoundTag costs = new CompoundTag();
        // A global long cost of 40 is returned as 40.
        costs.m_128356_("2.0_5.0", 40L);
        GlobalConfigStore.setGlobalCosts(level, costs);
        assertEquals(40L, CooldownTracker.getCostOverride(TestGame.player(), "2.0_5.0"));
    }

    @Test
    void bindingsSwapClearAndSurviveSavingAndLoadingTheWorld() {
        // Bindings are keyed by technique, so the player variable is set to 2 first.
        TestGame.vars().PlayerCurseTechnique = 2;
        SkillBindings b = SkillBindings.get(level);
        b.setBinding(TestGame.player(), 0, 0, 2, 5, "Blue", 50, 50, false, false, false);
        b.setBinding(TestGame.player(), 1, 3, 2, 6, "Red", 80, 80, false, true, false);
        // Swapping page 0 slots 0 and 4 moves Blue to slot 4 and leaves slot 0 empty. The change
        // also reaches the client store.
        b.swapBindings(TestGame.player(), 0, 0, 4, 2);
        b.setCurrentPage(TestGame.player(), 1);
        assertNull(b.getBinding(TestGame.player(), 0, 0));
        assertEquals("Blue", ClientCombatData.getBinding(2, 0, 4).name);

        // The rejoin replaces the world, so the stored bindings must be fetched again from the new
        // level.
        TestGame.run("rejoin");
        b = SkillBindings.get((ServerLevel) TestGame.player().m_9236_());
        assertEquals("Blue", b.getBinding(TestGame.player(), 0, 4).name);
        SkillBindings.Binding red = b.getBinding(TestGame.player(), 1, 3);
        assertEquals(80.0, red.cost);
        assertTrue(red.physical);
        assertEquals(1, b.getCurrentPage(TestGame.player()));

        // Clearing page 0 and removing page 1, slot 3 leaves no bindings on the server or on the
        // client.
        b.clearPage(TestGame.player(), 0, 2);
        b.removeBinding(TestGame.player(), 1, 3, 2);
        assertTrue(b.getAllBindings(TestGame.player()).isEmpty());
        assertTrue(ClientCombatData.getBindings().isEmpty());
    }

    @Test
    void effectOverridesMergePersonalOverGlobalAndSurviveTheWorld() {
        // Global damage is 2 and black flash is 30. The personal damage of 0.5 set next wins over
        // the global 2, while black flash still comes from the global store.
        CompoundTag global = new CompoundTag();
        global.m_128347_("damage", 2.0);
        global.m_128347_("blackflash", 30.0);
        GlobalConfigStore.setGlobalEffects(level, global);
        TestGame.run("/jjcconfig Dev effect damage 0.5");
        assertEquals(0.5, SkillEffectConfig.getDamageMultiplier(TestGame.player()));
        assertEquals(30.0, SkillEffectConfig.getBlackFlashChance(TestGame.player()));
        // Keys that were never set read -1. Teleport distance falls back to 50, and native skills
        // count as off.
        assertEquals(-1.0, SkillEffectConfig.getConfigDouble(TestGame.player(), "auto_rct"));
        assertEquals(50, SkillEffectConfig.getGojoTeleportDistance(TestGame.player()));
        assertFalse(SkillEffectConfig.isNativeSkillsEnabled(TestGame.player()));

        // After the rejoin, the global store keeps black flash. The client again holds the merged
        // personal damage and global black flash.
        TestGame.run("rejoin");
        assertEquals(30.0, GlobalConfigStore.getGlobalEffects(TestGame.player()).m_128459_("blackflash"));
        assertEquals(0.5, ClientCombatData.getEffectDamageMultiplier());
        assertEquals(30.0, ClientCombatData.getEffectBlackFlashChance());
    }

    /** Reads a remaining cooldown as the client sees it after the next sync. */
    private static final class ClientCombatDataSync {
        static long remaining(String key) {
            CooldownTracker.get((ServerLevel) TestGame.player().m_9236_()).syncToClient(TestGame.player());
            return ClientCombatData.getCooldownRemaining(key);
        }
    }
}
