/*
 * Each test opens a fresh world and checks what loading registers and what a login carries to the
 * client. The first test covers the spawn egg and its tab, the boss entity, both config files, the
 * key mappings and the renderer texture. The second sets server state, rejoins and reads the state
 * back from ClientCombatData. The third checks that native_skills turns combat mode off at login
 * on both sides.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;
import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ModKeyMappings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ServerConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CombatModeState;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.entity.AutumnRainEntity;
import cn.lanvovik.jjc_combat_overhaul_1785679175.entity.ModEntities;
import cn.lanvovik.jjc_combat_overhaul_1785679175.item.ModItems;

import java.io.File;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import net.minecraftforge.registries.ForgeRegistries;

class StartAndLoginTest {
    @BeforeEach
    void world() {
        TestGame.newWorld();
    }

    @Test
    @SuppressWarnings("unchecked")
    void loadingRegistersTheEntityEggTabConfigsAttributesKeysAndRenderer() {
        assertTrue(ForgeRegistries.ITEMS.getValue(new ResourceLocation("jjc_combat_overhaul_1785679175", "autumn_rain_spawn_egg"))
                == ModItems.AUTUMN_RAIN_SPAWN_EGG.get());
        // The egg must be the first entry of the tab's m_260957_ list.
        assertEquals(ModItems.AUTUMN_RAIN_SPAWN_EGG.get(), ModItems.RECONSTRUCTION_TAB.get().m_260957_().get(0).m_41720_());
        AutumnRainEntity boss = ModEntities.AUTUMN_RAIN.get().m_20615_(TestGame.player().m_9236_());
        assertEquals(8000.0F, boss.m_21233_());
        assertTrue(new File(TestGame.HOST.gameDir, "config/jjc_combat_overhaul_1785679175-server.toml").isFile());
        assertTrue(new File(TestGame.HOST.gameDir, "config/jjc_combat_overhaul_1785679175-client.toml").isFile());
        assertTrue(KeyMapping.registered().contains(ModKeyMappings.TOGGLE_COMBAT_MODE.get()));
        // Index 8 means SKILL_KEYS holds at least nine mappings.
        assertTrue(KeyMapping.registered().contains(ModKeyMappings.SKILL_KEYS[8].get()));
        EntityRenderer<AutumnRainEntity> renderer = ((EntityRendererProvider<AutumnRainEntity>) EntityRenderers.get(ModEntities.AUTUMN_RAIN.get()))
                .m_174009_(new EntityRendererProvider.Context());
        // The texture must be named by the renderer and must also exist as a classpath resource.
        assertEquals("jjc_combat_overhaul_1785679175:textures/entity/autumn_rain.png", renderer.m_5478_(boss).toString());
        assertTrue(getClass().getResource("/assets/jjc_combat_overhaul_1785679175/textures/entity/autumn_rain.png") != null);
    }

    @Test
    void loginSyncsStateToTheClientAndPrunesBindings() {
        ServerLevel level = (ServerLevel) TestGame.player().m_9236_();
        // Technique 2 with a CE max of 100 is the starting point for the login checks below.
        TestGame.vars().PlayerCurseTechnique = 2;
        TestGame.vars().PlayerCursePowerMAX = 100;
        SkillBindings.get(level).setBinding(TestGame.player(), 0, 0, 2, 5, "Blue", 50, 50, false, false, false);
        // Technique -3 is not the player's technique 2, so login must prune this binding while
        // keeping Blue.
        SkillBindings.get(level).setBinding(TestGame.player(), 0, 1, -3, 1, "Gone", 0, 0, false, false, false);
        CombatModeState.setCombatMode(TestGame.player(), true);
        CooldownTracker.startCooldown(TestGame.player(), new SkillBindings.Binding(2, 5, "Blue", 300, 300, false, false, false), level);
        // The second value, 2.0, is the CE multiplier that login applies.
        ServerConfig.update(1.0, 2.0, 1.2, 1.0, 10);
        TestGame.run("gamerule 3", "/jjcconfig Dev cd 2.0_5.0 12", "/jjcconfig Dev cost 2.0_5.0 300", "/jjcconfig Dev effect damage 1.5");
        // Cleared on the client, so only a resend at login can make isCombatMode true again.
        ClientCombatData.setCombatMode(false);

        // Two logins: 100 times 2 gives 200, whereas applying the multiplier twice would give 400.
        TestGame.run("rejoin", "rejoin");
        double ceMaxAfterTwoLogins = TestGame.vars().PlayerCursePowerMAX;
        // A new max of 1000 set after a login becomes 2000 at the next login.
        TestGame.run("var PlayerCursePowerMAX 1000", "rejoin");
        // ServerConfig is static and shared by later tests, so the multiplier goes back to 1.0
        // before the assertions.
        ServerConfig.update(1.0, 1.0, 1.2, 1.0, 10);

        assertTrue(ClientCombatData.isCombatMode());
        assertEquals(3, ClientCombatData.getUpgradeDifficulty());
        // Overrides set with /jjcconfig under key 2.0_5.0 reach the client as given: cooldown 12,
        // cost 300 and effect damage 1.5.
        assertEquals(12.0, ClientCombatData.getCooldownOverride("2.0_5.0"));
        assertEquals(300L, ClientCombatData.getCostOverride("2.0_5.0"));
        assertEquals(1.5, ClientCombatData.getEffectDamageMultiplier());
        assertEquals(10, ClientCombatData.getConfig().networkSyncTicks());
        assertEquals("Blue", ClientCombatData.getBinding(2, 0, 0).name);
        assertEquals(null, ClientCombatData.getBinding(-3, 0, 1), "a binding of a technique the player lacks is pruned");
        assertEquals(150L, ClientCombatData.getCooldownRemaining("2.0_5.0"));
        assertEquals(200.0, ceMaxAfterTwoLogins, "the CE multiplier 2 is applied once, not on each login");
        assertEquals(2000.0, TestGame.vars().PlayerCursePowerMAX, "a max given after a login gets the multiplier at the next login");
    }

    @Test
    void nativeSkillsForceCombatModeOffAtLogin() {
        CombatModeState.setCombatMode(TestGame.player(), true);
        // Combat mode is on before the rejoin, so both false results come from the login.
        TestGame.run("/jjcconfig Dev effect native_skills 1", "rejoin");
        assertFalse(ClientCombatData.isCombatMode());
        assertFalse(CombatModeState.isCombatMode(TestGame.player()));
    }
}
