/*
 * Gives each test a fresh world and drives it through host input lines such as var, tick, hit and
 * /jjcconfig Dev, then checks player variables, effects, bindings, cooldowns and entities. The
 * tests cover the per-tick stats of technique 2 at level 20, and taking those stats back when
 * config is lowered. They also cover binding migration and pruning on a technique change, death
 * and respawn, damage multipliers, the refusal of body items and the Autumn Rain boss.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.entity.AutumnRainEntity;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorldEventsTest {
    @BeforeEach
    void world() {
        TestGame.newWorld();
    }

    /**
     * Every entity in the level except the player. Tests that spawn a boss into the fresh world
     * take index 0 as that boss.
     */
    private static List<Entity> entities(ServerLevel level) {
        List<Entity> list = new ArrayList<>();
        level.m_8583_().forEach(e -> { if (e != TestGame.player()) list.add(e); });
        return list;
    }

    @Test
    void serverTicksGiveGojoPaidFlightStatsAutoRctAndDropFarArrows() {
        // tick 20 lets the stats apply before fly on. The next 40 ticks are two seconds, so at 10
        // CE a second the 1000 CE drops by 20 to 980.
        TestGame.run("var PlayerCurseTechnique 2", "var PlayerLevel 20", "var PlayerCursePower 1000",
                "effect add jujutsucraft:six_eyes inf", "effect add jujutsucraft:infinity_effect inf", "tick 20", "fly on", "tick 40");
        assertTrue(TestGame.player().m_150110_().f_35936_);
        assertEquals(980.0, TestGame.vars().PlayerCursePower, "10 CE a second while flying");
        // The assertion expects 29 where the message says Strength 30, and 3 after direct_strength
        // 4 below, so the value read is one under the level set.
        assertEquals(29, TestGame.player().m_21124_(MobEffects.f_19600_).m_19564_(), "special-grade Gojo gets Strength 30");
        assertEquals(-90.0, TestGame.player().m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_)
                .m_22111_(java.util.UUID.fromString("6f8e4c2a-9d15-4b3f-8a1e-77c5d0e2f3a1")).m_22218_());

        // The key names technique 2 and level 20, matching the variables set above, so its 8000
        // becomes the max CE.
        TestGame.run("/jjcconfig Dev char adj_2_g20_ce 8000", "tick 20");
        assertEquals(8000.0, TestGame.vars().PlayerCursePowerMAX, "max CE follows the grade key");
        // A hurt of 5, with 2 healed over the 20 ticks, leaves the player 3 below m_21233_. The CE
        // must also drop more than 250 under 8000.
        TestGame.run("/jjcconfig Dev char direct_strength 4", "/jjcconfig Dev effect auto_rct 1", "hurt minecraft:generic 5", "tick 20");
        assertEquals(3, TestGame.player().m_21124_(MobEffects.f_19600_).m_19564_());
        assertEquals(TestGame.player().m_21233_() - 3, TestGame.player().m_21223_(), "2 HP healed by RCT");
        assertTrue(TestGame.vars().PlayerCursePower < 8000.0 - 250, "RCT costs CE");

        // Two arrows are fired, one at 150 and one at 50, and after 200 ticks exactly one is left.
        TestGame.run("arrow 150", "arrow 50", "tick 200");
        assertEquals(1, entities((ServerLevel) TestGame.player().m_9236_()).stream().filter(e -> e instanceof AbstractArrow).count());
    }

    @Test
    void loweredHealthAndSwitchedOffFlightAreTakenBack() {
        // The hp key is raised to 200 while flight is on, then lowered to 60 with infinity_flight
        // off. One window of 20 ticks must undo both.
        TestGame.run("var PlayerCurseTechnique 2", "var PlayerLevel 20", "var PlayerCursePower 1000",
                "effect add jujutsucraft:six_eyes inf", "effect add jujutsucraft:infinity_effect inf",
                "/jjcconfig Dev char adj_2_g20_hp 200", "tick 20", "fly on", "/jjcconfig Dev char adj_2_g20_hp 60",
                "/jjcconfig Dev effect infinity_flight 0", "tick 20");
        assertEquals(60.0, TestGame.player().m_21233_());
        assertFalse(TestGame.player().m_150110_().f_35936_ || TestGame.player().m_150110_().f_35935_);
        // Dropping the hp key to 10 must remove the f_19616_ effect.
        TestGame.run("/jjcconfig Dev char adj_2_g20_hp 10", "tick 20");
        assertNull(TestGame.player().m_21124_(MobEffects.f_19616_), "back at 20 HP the boost is gone");
    }

    @Test
    void aTechniqueChangeMigratesBindingsWhereThatIsPreserving() {
        TestGame.run("var PlayerCurseTechnique 21", "tick 20");
        SkillBindings bindings = SkillBindings.get((ServerLevel) TestGame.player().m_9236_());
        // The binding is made under technique 21 at position 0, 2. The change from 21 to 1 moves
        // it to key (1, 0, 2) with technique 1.0, and the change from 1 to 6 leaves it there.
        bindings.setBinding(TestGame.player(), 0, 2, 21, 5, "Yuji", 0, 0, false, false, false);
        TestGame.run("var PlayerCurseTechnique 1", "tick 20", "var PlayerCurseTechnique 6", "tick 20");
        assertEquals(1.0, bindings.getAllBindings(TestGame.player()).get(SkillBindings.makeKey(1, 0, 2)).technique,
                "Itadori to Sukuna migrates, Sukuna to Megumi moves nothing");
    }

    @Test
    void aTechniqueChangePrunesBindingsOfTheOldNegativeTechnique() {
        TestGame.run("var PlayerCurseTechnique 2", "tick 20");
        ServerLevel level = (ServerLevel) TestGame.player().m_9236_();
        SkillBindings.get(level).setBinding(TestGame.player(), 0, 0, -2, 1, "Old", 0, 0, false, false, false);
        // The binding of -2 survives while -2 is the current technique, and is pruned once the
        // player moves on to 3.
        TestGame.run("var PlayerCurseTechnique -2", "tick 20");
        assertFalse(SkillBindings.get(level).getAllBindings(TestGame.player()).isEmpty());
        TestGame.run("var PlayerCurseTechnique 3", "tick 20");
        assertTrue(SkillBindings.get(level).getAllBindings(TestGame.player()).isEmpty());
    }

    @Test
    void deathResetsCooldownsDiscardsGetoSpiritsAndRespawnKeepsOverrides() {
        ServerLevel level = (ServerLevel) TestGame.player().m_9236_();
        // Started before the death, so its absence afterwards shows that death resets cooldowns.
        CooldownTracker.startCooldown(TestGame.player(), new SkillBindings.Binding(18, 5, "S", 300, 300, false, false, false), level);
        // friend_num 7 and spirit put one spirit in the spirit dimension. The cd override of 3
        // reads back from getOverride as 60, twenty times the value given.
        TestGame.run("var PlayerCurseTechnique 18", "var PlayerLevel 20", "data friend_num 7", "spirit", "/jjcconfig Dev cd 18.0_5.0 3", "die", "respawn");
        ServerLevel spirits = TestGame.HOST.server.m_129880_(net.minecraft.resources.ResourceKey.m_135785_(
                net.minecraft.core.registries.Registries.f_256858_, examplehost.ExampleHost.SPIRIT_DIMENSION));
        assertEquals(1, entities(spirits).size(), "geto_spirits_persist unset keeps them");
        assertFalse(CooldownTracker.isOnCooldown(TestGame.player(), 18, 5));
        assertEquals(60L, CooldownTracker.getOverride(TestGame.player(), "18.0_5.0"), "the override came over to the new player");
        assertEquals(18.0, TestGame.vars().PlayerCurseTechnique);
        assertNotNull(TestGame.player().m_21124_(MobEffects.f_19616_), "stats are applied again on respawn");

        // With geto_spirits_persist set to 0, the same death discards the spirit.
        TestGame.run("data friend_num 7", "/jjcconfig Dev effect geto_spirits_persist 0", "die", "respawn");
        assertEquals(0, entities(spirits).size());
    }

    @Test
    void curseAndCombatDamageTakeTheMultiplierAndBlackFlash() {
        // Damage multiplier 2: a damage_curse hit of 100 takes 200 off 8000. A player_attack hit
        // takes its plain 100. With blackflash 100, a damage_combat hit of 100 takes 100 x 2 x 2.5
        // = 500, so 7700 goes to 7200.
        TestGame.run("hold jjc_combat_overhaul_1785679175:autumn_rain_spawn_egg", "use", "/jjcconfig Dev effect damage 2");
        AutumnRainEntity boss = (AutumnRainEntity) entities((ServerLevel) TestGame.player().m_9236_()).get(0);
        TestGame.run("hit jujutsucraft:damage_curse 100");
        assertEquals(7800.0F, boss.m_21223_());
        TestGame.run("hit minecraft:player_attack 100");
        assertEquals(7700.0F, boss.m_21223_(), "other damage types are left alone");
        TestGame.run("/jjcconfig Dev effect blackflash 100", "hit jujutsucraft:damage_combat 100");
        assertEquals(7200.0F, boss.m_21223_(), "doubled, then 2.5 times");
    }

    @Test
    void bodyItemsAreRefusedByTechnique() {
        TestGame.run("hold jujutsucraft:sukuna_finger");
        // Each use prints its result, and the text checked tells which rule refused or accepted
        // it.
        assertTrue(TestGame.run("var PlayerCurseTechnique 5", "use").contains("Copy techniques cannot eat"));
        assertTrue(TestGame.run("var PlayerCurseTechnique 2", "use").contains("Only Sukuna, Megumi and Itadori"));
        assertTrue(TestGame.run("/jjcconfig Dev effect allow_finger_all 1", "use").contains("[used]"));
        assertTrue(TestGame.run("var PlayerCurseTechnique 21", "var BodyItem jujutsucraft:death_painting 2", "use")
                .contains("cannot eat fingers while holding death paintings"));
        TestGame.run("hold jujutsucraft:death_painting");
        assertTrue(TestGame.run("var PlayerCurseTechnique 10", "use").contains("[used]"));
        assertTrue(TestGame.run("var PlayerCurseTechnique 2", "var BodyItem jujutsucraft:death_painting 2", "use").contains("Only Choso and Itadori"));
        // After the last refusal, the BodyItem variable must be empty.
        assertTrue(TestGame.vars().BodyItem.m_41619_(), "the refused body item is dropped");
    }

    @Test
    void autumnRainTargetsCastsOpensItsDomainAndAdapts() {
        // 100 ticks give the boss time to target the player, speak with the [jujutsucraft] prefix
        // and kill the player.
        String out = TestGame.run("hold jjc_combat_overhaul_1785679175:autumn_rain_spawn_egg", "use", "tick 100");
        AutumnRainEntity boss = (AutumnRainEntity) entities((ServerLevel) TestGame.player().m_9236_()).get(0);
        assertEquals(TestGame.player(), boss.m_5448_());
        assertTrue(out.contains("[jujutsucraft] "), out);
        assertTrue(out.contains("You died!"), "it walked up and hit: " + out);
        TestGame.run("respawn", "tick 10");
        assertEquals(TestGame.player(), boss.m_5448_(), "it takes the respawned player as its target");
        assertFalse(boss.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()));
        // 2400 off 8000 leaves 5600, which is 70% of 8000 and must open the domain after one tick.
        TestGame.run("hit minecraft:generic 2400", "tick 1");
        assertTrue(boss.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()), "domain at 70% health");
        TestGame.run("hit minecraft:generic 100", "hit minecraft:generic 100", "hit minecraft:generic 100", "hit minecraft:generic 100");
        // Four hits of 100 come first, so the next generic hit is cut: 100 less 40% is 60.
        float before = boss.m_21223_();
        TestGame.run("hit minecraft:generic 100");
        assertEquals(before - 60.0F, boss.m_21223_(), 0.01, "the fifth hit of one type is cut by 40%");
    }
}
