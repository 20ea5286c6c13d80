/*
 * Runs the client features through scripted input, with the test harness playing keys, mouse,
 * frames and ticks. Each test starts from a fresh world and a player set up by world(). The test
 * then drives the combat mode toggle, the binding screen, skill casting, the HUD, the config
 * screen, teleport and the skill wheel. It asserts on the harness output text and on the client
 * data store. close() resets static client state, because that state outlives each test.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175;

import static cn.lanvovik.jjc_combat_overhaul_1785679175.TestGame.at;
import static cn.lanvovik.jjc_combat_overhaul_1785679175.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;
import cn.lanvovik.jjc_combat_overhaul_1785679175.client.SkillBindingScreen;
import cn.lanvovik.jjc_combat_overhaul_1785679175.client.SkillWheelOverlay;
import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ClientConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillEffectConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client jobs, driven by keys, mouse and frames as the game drives them. */
class ClientTest {
    @BeforeEach
    void world() {
        TestGame.newWorld();
        // The left HUD alpha is set to fully opaque so the frame text in every test starts from
        // the same HUD setting.
        ClientConfig.setLeftHudAlpha(1.0);
        // Sets technique 2 at level 20 with 5000 of 5000 CE. The two ticks let the server state
        // reach the client before any assertion is made.
        run("var PlayerCurseTechnique 2", "var PlayerLevel 20", "var PlayerCursePower 5000", "var PlayerCursePowerMAX 5000", "tick 2");
    }

    @AfterEach
    void close() {
        // Screen, page, wheel flag and hidden-UI mask are all static client state. Without this
        // reset, a screen or setting left by one test would change the next one.
        Minecraft.m_91087_().m_91152_(null);
        ClientCombatData.setCurrentPage(0);
        ClientConfig.setWheelEnabled(false);
        ClientCombatData.setHiddenUiMask(0);
    }

    /**
     * Binds a skill for technique 2. The cost is passed into both cost arguments, so the cooldown
     * and the charge shown both come from one number.
     */
    private static void bind(int page, int slot, double select, String name, double cost, boolean physical) {
        SkillBindings.get((ServerLevel) TestGame.player().m_9236_())
                .setBinding(TestGame.player(), page, slot, 2, select, name, cost, cost, false, physical, false);
    }

    @Test
    void loginShowsTheWelcomeToast() {
        // Rejoining replays the login, which must produce the welcome toast.
        assertTrue(run("rejoin").contains("[toast] JJC Combat Overhaul - Press J"));
    }

    @Test
    void combatModeTogglesWithJAndIsRefusedUnderNativeSkills() {
        run("tap toggle_combat_mode");
        assertTrue(ClientCombatData.isCombatMode());
        String frame = run("frame");
        // In combat mode, the frame shows the CE readout and the page counter and hides the health
        // bar.
        assertTrue(frame.contains("CE 5000/5000") && frame.contains("页 1/2") && !frame.contains("[health]"), frame);
        run("tap toggle_combat_mode");
        assertFalse(ClientCombatData.isCombatMode());
        // Once the native_skills effect is set to 1, toggling is refused and combat mode stays
        // off.
        assertTrue(run("/jjcconfig Dev effect native_skills 1", "tap toggle_combat_mode").contains("Combat mode is off while native skills"));
        assertFalse(ClientCombatData.isCombatMode());
    }

    @Test
    void theBindingScreenBindsSwapsUnbindsAndClears() {
        run("tap open_skill_binding");
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof SkillBindingScreen);
        // Opening the screen asks the server for the technique's skill list, and ten entries come
        // back.
        assertEquals(10, ClientCombatData.getAvailableSkills(2).size(), "the server sent Gojo's list");
        // Dragging list entry 5 onto slot 1 fills page 0, slot 0.
        run("drag " + at("5. ") + " " + at("1") );
        assertNotNull(ClientCombatData.getBinding(2, 0, 0));
        String[] clear = at("Clear Page").split(" "), tab = at("Page 2/2").split(" ");
        // Clicks 45 pixels below Clear Page and 16 below the page tab. These points miss both
        // controls, so the binding must still be there afterwards.
        run("click " + clear[0] + " " + (Integer.parseInt(clear[1]) + 45), "click " + tab[0] + " " + (Integer.parseInt(tab[1]) + 16));
        assertNotNull(ClientCombatData.getBinding(2, 0, 0), "a click below Clear Page clears nothing");
        run("press shift", "click " + at("3. "), "release shift");
        assertNotNull(ClientCombatData.getBinding(2, 0, 2), "shift-click binds to the slot of its row, on page 1 still");
        // Dragging slot 1 onto slot 5 moves the binding from slot 0 to slot 4 and leaves slot 0
        // empty.
        run("drag " + at("1") + " " + at("5"));
        assertNull(ClientCombatData.getBinding(2, 0, 0));
        assertNotNull(ClientCombatData.getBinding(2, 0, 4), "a slot dragged onto another moves");
        // The trailing 2 selects another mouse button, which unbinds the slot.
        run("click " + at("5") + " 2");
        assertNull(ClientCombatData.getBinding(2, 0, 4), "right-click unbinds");
        // Sets the selected skill to Blue, then presses GLFW key code 57, the 9 key, which binds
        // that selection to slot index 8.
        run("var PlayerSelectCurseTechnique 6", "var PlayerSelectCurseTechniqueName Blue", "tick 1", "press 57", "release 57");
        assertEquals("Blue", ClientCombatData.getBinding(2, 0, 8).name, "key 9 binds the current selection");
        run("click " + at("Clear Page"));
        assertTrue(ClientCombatData.getBindings().isEmpty());
        // Bind All on the second page fills page 1, as the next assertion expects.
        run("click " + at("Page 2/2"), "click " + at("Bind All"));
        assertNotNull(ClientCombatData.getBinding(2, 1, 0), "bind all fills the second page");
        // The bindings must come back after the save and load that a rejoin performs.
        run("rejoin");
        assertNotNull(ClientCombatData.getBinding(2, 1, 0), "bindings survive saving and reloading");
    }

    @Test
    void aBoundSkillChargesCastsAndCoolsDownInCombatMode() {
        // Places Blue (select 6, cost 200, not physical) on page 0, slot 0.
        bind(0, 0, 6, "Blue", 200, false);
        run("tap toggle_combat_mode");
        // Holding for 12 ticks charges the skill, and the release casts it. Both the press and
        // release procedures must appear in the output.
        String out = run("press skill_1", "tick 12", "release skill_1", "tick 1");
        assertTrue(out.contains("KeyStartTechniqueOnKeyPressedProcedure: Dev technique 2 skill 6 (Blue)"), out);
        assertTrue(out.contains("KeyStartTechniqueOnKeyReleasedProcedure"), out);
        assertTrue(CooldownTracker.isOnCooldown(TestGame.player(), 2, 6));
        // The client key is the technique and the select as doubles joined by an underscore: 2 and
        // 6 give 2.0_6.0.
        assertTrue(ClientCombatData.getCooldownRemaining("2.0_6.0") > 0);
        // While the cooldown runs, a tap fires no procedure at all.
        assertFalse(run("tap skill_1").contains("Procedure"), "refused on cooldown");
        // The 200 ticks outlast the cooldown. Taking damage during the charge drops the cast, so
        // only the press procedure shows.
        out = run("tick 200", "press skill_1", "tick 5", "hurt minecraft:generic 1", "release skill_1", "tick 1");
        assertTrue(out.contains("KeyStartTechniqueOnKeyPressedProcedure") && !out.contains("KeyStartTechniqueOnKeyReleasedProcedure"),
                "the charge starts, and damage while charging cancels the cast: " + out);

        bind(0, 1, 7, "Red", 900, false);
        // 100 CE is below Red's cost of 900, so the cast is refused with a message.
        run("var PlayerCursePower 100");
        assertTrue(run("tap skill_2").contains("Not enough cursed energy"));
        // With CE restored, the unstable effect alone still blocks a non-physical skill.
        run("var PlayerCursePower 5000", "effect add jujutsucraft:unstable 60");
        assertFalse(run("tap skill_2").contains("Procedure"), "no non-physical skill under UNSTABLE");
    }

    @Test
    void capsLockSwitchesTheSkillBarPage() {
        // The binding goes on page 1 so the second page is not empty when the page is toggled.
        bind(1, 0, 6, "Blue", 200, false);
        run("tap toggle_combat_mode", "tap page_toggle");
        assertEquals(1, ClientCombatData.getCurrentPage());
        // The page counter in the frame follows the page index, which is zero-based: page 1 shows
        // as 2/2.
        assertTrue(run("frame").contains("页 2/2"));
    }

    @Test
    void theHudShowsStatusSkillBarAndHintsAndFollowsTheClientConfig() {
        bind(0, 0, 6, "Blue", 200, false);
        run("tap toggle_combat_mode");
        String frame = run("frame");
        // The frame shows the CE readout, the bound cost of 200, and a hint string.
        assertTrue(frame.contains("CE 5000/5000") && frame.contains("200") && frame.contains("切换术式"), frame);
        // Hiding the left panel and the hints removes the CE readout and the hint. The skill bar,
        // and with it the 200, stays visible.
        ClientCombatData.setHiddenUiMask(ClientCombatData.HIDE_LEFT | ClientCombatData.HIDE_HINTS);
        frame = run("frame");
        assertFalse(frame.contains("CE 5000/5000") || frame.contains("切换术式"), frame);
        assertTrue(frame.contains("200"), frame);
    }

    @Test
    void theConfigScreenSavesHudSettingsAndOperatorOverrides() {
        run("tap open_config");
        run("click " + at("[HUD设置]"));
        // The HUD alpha field shows 1.00. Four backspaces delete those four characters before 0.5
        // is typed.
        String field = at("<1.00>");
        run("click " + field, "press backspace", "release backspace", "press backspace", "release backspace",
                "press backspace", "release backspace", "press backspace", "release backspace", "type 0.5", "click " + at("[Save]"));
        assertEquals(0.5, ClientConfig.leftHudAlpha());

        run("click " + at("[技能CD/咒力]"));
        String cd = at("<-1>");
        // Two backspaces clear -1 from the first cooldown row before 12 is entered.
        run("click " + cd, "press backspace", "release backspace", "press backspace", "release backspace", "type 12",
                "click " + at("[Save]"));
        // Saving stores 12.0 in the player's persistent data under the first row's key, 2.0_0.0.
        // The server then sends the value back to the client store.
        assertEquals(12.0, TestGame.player().getPersistentData().m_128469_("jjc_cooldown_overrides").m_128459_("2.0_0.0"));
        assertEquals(12.0, ClientCombatData.getCooldownOverride("2.0_0.0"), "the value came back to the client");

        run("click " + at("[其他调整]"));
        // Types 7 into the strength field and applies it. It then closes the screen and waits 45
        // ticks, so a stat refresh has run before the check.
        run("click " + at("<>"), "type 7", "click " + at("[应用力量]"), "tap escape", "tick 45");
        // The value read back is 6 for the 7 typed, one below the entered number, as in the
        // command test where 3 reads back as 2.
        assertEquals(6, TestGame.player().m_21124_(MobEffects.f_19600_).m_19564_(), "strength set on the screen outlives its closing");

        // Level 0 removes operator rights. Opening the effects tab then gives the operator-only
        // message.
        run("op 0", "tap open_config");
        assertTrue(run("click " + at("[技能效果]")).contains("Only operators can change this"));
    }

    @Test
    void theConfigScreenChangesOnlyTheRowsShownAndEdited() {
        // Gives the server a cooldown row that the screen does not show yet and two effect
        // switches. A Save with no edits must keep all of these.
        run("/jjcconfig Dev cd 2.0_20.0 30", "/jjcconfig Dev effect infinity_flight 0", "/jjcconfig Dev effect auto_rct 1", "tap open_config");
        run("click " + at("[Save]"));
        assertEquals(30.0, cooldownOverride("2.0_20.0"), "a row never shown keeps its value");
        assertEquals(0.0, SkillEffectConfig.getConfigDouble(TestGame.player(), "infinity_flight"), "so do the switches of tabs never opened");
        assertEquals(1.0, SkillEffectConfig.getConfigDouble(TestGame.player(), "auto_rct"));
        // native_skills was never set, so it reads -1, the value for no override.
        assertEquals(-1.0, SkillEffectConfig.getConfigDouble(TestGame.player(), "native_skills"));
        // Four scroll steps move the list so that the edited top row is 2.0_6.0. The assertions
        // that follow confirm that 2.0_0.0 was never written.
        run("scroll 200 100 -1", "scroll 200 100 -1", "scroll 200 100 -1", "scroll 200 100 -1");
        run("click " + at("<-1>"), "press backspace", "release backspace", "press backspace", "release backspace", "type 4", "click " + at("[Save]"));
        assertEquals(4.0, cooldownOverride("2.0_6.0"), "the top row after scrolling 4 got it");
        assertFalse(TestGame.player().getPersistentData().m_128469_("jjc_cooldown_overrides").m_128441_("2.0_0.0"));

        // Technique 1 gives the character tab its own rows. The adj_1_f20_str value set on the
        // server must survive a plain Save.
        run("tap escape", "var PlayerCurseTechnique 1", "/jjcconfig Dev char adj_1_f20_str 50", "tap open_config");
        run("click " + at("[角色调整]"));
        run("click " + at("[Save]"));
        assertEquals(50.0, SkillEffectConfig.getConfigDouble(TestGame.player(), "adj_1_f20_str"));
        run("scroll 200 100 -1", "scroll 200 100 -1", "scroll 200 100 -1", "scroll 200 100 -1");
        // After scrolling four rows, the top row is adj_1_g7_str. Editing it must leave
        // adj_1_g20_str at -1.
        run("click " + at("<-1>"), "press backspace", "release backspace", "press backspace", "release backspace", "type 33", "click " + at("[Save]"));
        assertEquals(33.0, SkillEffectConfig.getConfigDouble(TestGame.player(), "adj_1_g7_str"));
        assertEquals(-1.0, SkillEffectConfig.getConfigDouble(TestGame.player(), "adj_1_g20_str"));
    }

    /**
     * Reads the raw stored override from the player's persistent data, not the merged value the
     * client sees.
     */
    private static double cooldownOverride(String key) {
        return TestGame.player().getPersistentData().m_128469_("jjc_cooldown_overrides").m_128459_(key);
    }

    @Test
    void gojoTeleportsPaysAndShowsItsCooldown() {
        // Without the two effects, the teleport key is refused with its requirements message.
        assertTrue(run("tap mouse4").contains("Teleport needs Gojo at level 20 with Infinity on"));
        run("effect add jujutsucraft:six_eyes inf", "effect add jujutsucraft:infinity_effect inf");
        double x = TestGame.player().m_20185_(), z = TestGame.player().m_20189_();
        run("tap mouse4");
        // The player must have moved more than 10 blocks, measured as |dx| plus |dz|.
        assertTrue(Math.abs(TestGame.player().m_20189_() - z) + Math.abs(TestGame.player().m_20185_() - x) > 10);
        // CE goes from 5000 to 4500, so the teleport cost 500.
        assertEquals(4500.0, TestGame.vars().PlayerCursePower);
        assertTrue(ClientCombatData.getTeleportCooldownTicks() > 0);
        assertTrue(run("tap mouse4").contains("Teleport is on cooldown"));
        // After 100 ticks, the cooldown has ended and the client raises its ready notice.
        run("tick 100");
        assertTrue(ClientCombatData.isTeleportReadyNotice());
        // The 60 ticks let the changed setting take effect before the key is pressed again.
        assertTrue(run("/jjcconfig Dev effect gojo_teleport_enabled 0", "tick 60", "tap mouse4").contains("Teleport is disabled"));
    }

    @Test
    void theSkillWheelOpensPicksCastsAndCharges() {
        run("tap skill_wheel");
        // A tap does nothing while the client config leaves the wheel disabled.
        assertFalse(SkillWheelOverlay.isWheelOpen(), "off until wheelEnabled");
        ClientConfig.setWheelEnabled(true);
        run("press skill_wheel", "tick 1");
        assertTrue(SkillWheelOverlay.isWheelOpen());
        assertTrue(run("frame").contains("技能轮盘"));
        // Moving the mouse selects a sector, and releasing the wheel key casts it at once.
        String out = run("move 300 120", "tick 1", "release skill_wheel", "tick 1");
        assertFalse(SkillWheelOverlay.isWheelOpen());
        assertTrue(out.contains("KeyStartTechniqueOnKeyReleasedProcedure"), out);

        // Holding alt for 12 ticks charges the chosen skill, so both the press and release
        // procedures run.
        out = run("press skill_wheel", "tick 1", "move 130 120", "press alt", "tick 12", "release alt", "release skill_wheel", "tick 1");
        assertTrue(out.contains("KeyStartTechniqueOnKeyPressedProcedure") && out.contains("KeyStartTechniqueOnKeyReleasedProcedure"), out);
    }
}
