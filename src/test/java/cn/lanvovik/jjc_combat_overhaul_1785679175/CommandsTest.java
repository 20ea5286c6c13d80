/*
 * Runs the jjcconfig and jjcreload commands through the harness. Each kind of value is stored and
 * reported. Negative values, and costs that round to zero, remove overrides. Bad arguments,
 * unknown players and missing permission fail with the game's own messages.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillEffectConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest {
    @BeforeEach
    void world() {
        TestGame.newWorld();
    }

    @Test
    void jjcconfigStoresEachKindAndReportsIt() {
        // One command per kind: cooldown, cost, effect, character adjustment, fame and strength.
        // The 40 ticks let stats refresh and sync.
        String out = TestGame.run("/jjcconfig Dev cd 2.0_5.0 12", "/jjcconfig Dev cost 2.0_5.0 299.6",
                "/jjcconfig Dev effect damage 1.5", "/jjcconfig Dev char adj_2_g20_str 4",
                "/jjcconfig Dev fame 500", "/jjcconfig Dev strength 3", "tick 40");
        CompoundTag data = TestGame.player().getPersistentData();
        assertEquals(12.0, data.m_128469_("jjc_cooldown_overrides").m_128459_("2.0_5.0"));
        // The stored value is 12, and the override reads as 240 ticks, twenty per unit stored.
        assertEquals(240L, CooldownTracker.getOverride(TestGame.player(), "2.0_5.0"));
        // A cost of 299.6 is rounded to 300.
        assertEquals(300L, CooldownTracker.getCostOverride(TestGame.player(), "2.0_5.0"));
        assertEquals(1.5, SkillEffectConfig.getDamageMultiplier(TestGame.player()));
        assertEquals(4.0, SkillEffectConfig.getConfigDouble(TestGame.player(), "adj_2_g20_str"));
        assertEquals(500.0, TestGame.vars().PlayerFame);
        // The effect read back is 2 for the requested 3, and it survives the stat refresh that ran
        // during the 40 ticks.
        assertEquals(2, TestGame.player().m_21124_(MobEffects.f_19600_).m_19564_(), "the stat refresh keeps it");
        assertEquals(3.0, ClientCombatData.getEffectOverrides().m_128459_("direct_strength"));
        assertTrue(out.contains("Dev 的 2.0_5.0 = 12.00") && out.contains("声望设为 500") && out.contains("力量等级设为 3"), out);
    }

    @Test
    void negativeOrRoundedToZeroValuesRemoveTheOverride() {
        // Each value is set, then cleared: -1 for the cooldown and the effect, and 0.4 for the
        // cost, which rounds to 0 and removes the cost override.
        TestGame.run("/jjcconfig Dev cd 2.0_5.0 12", "/jjcconfig Dev cost 2.0_5.0 300", "/jjcconfig Dev effect damage 2",
                "/jjcconfig Dev cd 2.0_5.0 -1", "/jjcconfig Dev cost 2.0_5.0 0.4", "/jjcconfig Dev effect damage -1");
        assertEquals(-1L, CooldownTracker.getOverride(TestGame.player(), "2.0_5.0"));
        assertFalse(CooldownTracker.getCostOverridesFromPlayer(TestGame.player()).m_128441_("2.0_5.0"));
        assertEquals(-1.0, SkillEffectConfig.getDamageMultiplier(TestGame.player()));
    }

    @Test
    void badArgumentsAndMissingPermissionFailAsTheGameDoes() {
        // The first command is below the minimum of -1, the second has no number, and the third
        // names an unknown player.
        String out = TestGame.run("/jjcconfig Dev cd 2.0_5.0 -5", "/jjcconfig Dev fame abc", "/jjcconfig Nobody fame 3");
        assertTrue(out.contains("Double must not be less than -1.0, found -5.0"), out);
        assertTrue(out.contains("Invalid double 'abc'"), out);
        assertTrue(out.contains("No player was found"), out);
        // None of the failed commands wrote an override.
        assertFalse(TestGame.player().getPersistentData().m_128441_("jjc_cooldown_overrides"));

        // At level 1 the commands are not available, so fame stays 0 and no reload happens.
        out = TestGame.run("op 1", "/jjcconfig Dev fame 5", "/jjcreload");
        assertTrue(out.contains("Unknown or incomplete command"), out);
        assertEquals(0.0, TestGame.vars().PlayerFame);
        assertFalse(out.contains("reloaded"), out);
    }

    @Test
    void jjcreloadAnswersAndResyncs() {
        assertTrue(TestGame.run("/jjcreload").contains("JJC Combat Overhaul config reloaded"));
    }
}
