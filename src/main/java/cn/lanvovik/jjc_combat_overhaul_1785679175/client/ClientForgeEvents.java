package cn.lanvovik.jjc_combat_overhaul_1785679175.client;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.render.AutumnRainRenderer;
import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ClientConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillCostCalculator;
import cn.lanvovik.jjc_combat_overhaul_1785679175.entity.ModEntities;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ChargeHoldPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.GojoTeleportPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ModMessages;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.StartChargePacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncBindingsPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ToggleCombatModePacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.TriggerSkillPacket;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Iterator;
import java.util.Map;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

public class ClientForgeEvents {

    // --- Skill key state tracking ---
    private static final boolean[] skillKeyWasDown = new boolean[9];
    private static final long[] skillKeyPressStart = new long[9];
    private static final long[] skillKeyLastHoldSent = new long[9];
    /**
     * Compared against the GUI tick counter, not wall time, so at 20 ticks per second this is half
     * a second between hold packets.
     */
    private static final long HOLD_RESEND_TICKS = 10; // 0.5s

    // ==================== Helpers for HUD Deactivation Flash ====================

    /** Whether the Unstable effect just expired (flash the breath bar). */
    public static boolean isBurnoutJustEnded() {
        // True for 3000 ms after burnout ends, e.g. ended at 10000, still true at 12999, false at
        // 13000; false again once burnout returns.
        return !burnoutWasActive && (System.currentTimeMillis() - burnoutEndedAtMs) < 3000;
    }

    // ==================== State Tracking for BUFF Acquisition Notices ====================

    private static boolean burnoutWasActive = false;
    private static long burnoutEndedAtMs = 0;

    private static final MobEffect[] TRACKED_BUFFS = {
            JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(),
            JujutsucraftModMobEffects.SIMPLE_DOMAIN.get(),
            JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(),
            JujutsucraftModMobEffects.BRAIN_DAMAGE.get(),
            JujutsucraftModMobEffects.FATIGUE.get()
    };
    /**
     * Kept parallel to TRACKED_BUFFS; both arrays must stay the same length and order.
     */
    private static final String[] TRACKED_BUFF_NAMES = {
            "反转术式", "简易领域", "领域展延", "脑损伤", "疲劳"
    };
    private static final boolean[] buffPrevActive = new boolean[TRACKED_BUFFS.length];

    // Current buff notice text, remaining display ticks and color
    private static String buffNotice = null;
    private static int buffNoticeTicks = 0;
    private static int buffNoticeColor = 0xFFFFFFFF;

    public static String getBuffNotice() {
        return buffNotice;
    }

    public static int getBuffNoticeTicks() {
        return buffNoticeTicks;
    }

    public static int getBuffNoticeColor() {
        return buffNoticeColor;
    }

    // ==================== State Tracking for Technique Selection ====================

    private static double lastTechValue1 = 0.0;
    private static double lastTechValue2 = 0.0;
    private static boolean techniqueBaselineTaken = false;

    // Pending technique values waiting to become stable
    private static double techniqueCandidate1 = -1.0;
    private static double techniqueCandidate2 = -1.0;
    private static int techniqueStableTicks = 0;

    // ==================== Login Handling ====================

    @Mod.EventBusSubscriber(modid = "jjc_combat_overhaul_1785679175", value = Dist.CLIENT)
    public static class ClientLifecycleHandler {

        @SubscribeEvent
        public static void onLoggedIn(ClientPlayerNetworkEvent.LoggingIn event) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.m_91300_() != null) {
                Component title = Component.m_237115_("toast.jjc_combat_overhaul_1785679175.welcome");
                Component subtitle = Component.m_237115_("toast.jjc_combat_overhaul_1785679175.welcome_sub");
                SystemToast.m_94855_(mc.m_91300_(), SystemToast.SystemToastIds.PERIODIC_NOTIFICATION, title, subtitle);
            }

            // Reset tracked state for the new session
            techniqueBaselineTaken = false;
            lastTechValue1 = 0.0;
            lastTechValue2 = 0.0;
            techniqueCandidate1 = -1.0;
            techniqueCandidate2 = -1.0;
            techniqueStableTicks = 0;
            burnoutWasActive = false;
            burnoutEndedAtMs = 0;
            // Resets the buff baseline, so the first tick in the new session records effects
            // instead of reporting them.
            ClientTickHandler.buffBaselineTaken = false;
            buffNotice = null;
            buffNoticeTicks = 0;
        }
    }

    /**
     * Client tick handler:
     * 1. Tick down cooldown timers
     * 2. Consume vanilla hotbar key clicks in combat mode (prevent slot switching)
     * 3. Handle combat mode toggle, binding/config screens, skill wheel and teleport keys
     * 4. Handle the page toggle key
     * 5. Handle skill key press/hold/release
     */
    @Mod.EventBusSubscriber(modid = "jjc_combat_overhaul_1785679175", value = Dist.CLIENT)
    public static class ClientTickHandler {

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;

            // START: Consume vanilla hotbar key clicks so they don't switch selected slot in combat mode
            if (event.phase == TickEvent.Phase.START) {
                // At START the tick ends after consuming clicks, so everything else below runs
                // once per tick at END.
                consumeVanillaHotbarClicks(mc);
                return;
            }
            if (event.phase != TickEvent.Phase.END) return;

            // END: consume again before other processing
            consumeVanillaHotbarClicks(mc);

            // Tick down cooldowns (cached for HUD rendering)
            tickDownCooldowns();
            ClientCombatData.tickTeleportCooldown();

            // Cache player variables and burnout state once per tick to avoid repeated getCapability hits
            Player player = mc.f_91074_;
            // Null when the capability is absent; every check below treats null vars as on
            // cooldown, as enough CE, and as no technique change.
            JujutsucraftModVariables.PlayerVariables cachedVars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            boolean cachedBurnout = player.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get());

            // Track burnout effect expiration for flash animation
            if (cachedBurnout != burnoutWasActive) {
                if (!cachedBurnout) burnoutEndedAtMs = System.currentTimeMillis();
                burnoutWasActive = cachedBurnout;
            }

            // Track BUFF acquisition/loss
            trackBuffNotices(player);

            // Track technique selection changes via PlayerCurseTechnique/PlayerCurseTechnique2
            trackTechniqueSelection(cachedVars);

            // Tick down buff notice timer
            if (buffNoticeTicks > 0) buffNoticeTicks--;

            // Always handle toggle key (even if screen is open)
            while (ModKeyMappings.TOGGLE_COMBAT_MODE.get().m_90859_()) {
                ModMessages.sendToServer(new ToggleCombatModePacket());
            }

            // Open skill binding UI
            while (ModKeyMappings.OPEN_SKILL_BINDING.get().m_90859_()) {
                if (mc.f_91080_ == null) {
                    mc.m_91152_(new SkillBindingScreen());
                }
            }

            // Open skill config UI
            while (ModKeyMappings.OPEN_CONFIG.get().m_90859_()) {
                if (mc.f_91080_ == null) {
                    mc.m_91152_(new SkillConfigScreen());
                }
            }

            // Skill Wheel keybind (only when enabled and the player has permission level 2)
            if (ClientConfig.wheelEnabled() && mc.f_91074_.m_20310_(2)) {
                boolean wheelDown = ModKeyMappings.SKILL_WHEEL.get().m_90857_();
                // Releasing the wheel key fires the highlighted entry and closes the wheel.
                if (!wheelDown && SkillWheelOverlay.isWheelOpen()) {
                    SkillWheelOverlay.tryTriggerHighlighted();
                    SkillWheelOverlay.setWheelOpen(false);
                }
                while (ModKeyMappings.SKILL_WHEEL.get().m_90859_()) {
                    if (mc.f_91080_ == null && mc.f_91074_ != null && !SkillWheelOverlay.isWheelOpen()) {
                        // Exiting combat mode when opening skill wheel
                        if (ClientCombatData.isCombatMode()) {
                            ModMessages.sendToServer(new ToggleCombatModePacket());
                            ClientCombatData.setCombatMode(false);
                        }
                        SkillWheelOverlay.setWheelOpen(true);
                    }
                }
                // Handle Alt key charging while wheel is open (342 = left Alt, 346 = right Alt)
                if (SkillWheelOverlay.isWheelOpen()) {
                    boolean altDown = InputConstants.m_84830_(mc.m_91268_().m_85439_(), 342)
                            || InputConstants.m_84830_(mc.m_91268_().m_85439_(), 346);
                    if (altDown && !SkillWheelOverlay.isCharging()) {
                        SkillWheelOverlay.startCharge();
                    }
                    if (SkillWheelOverlay.isCharging()) {
                        int gt = mc.f_91065_.m_93079_();
                        // Same 10 GUI tick resend spacing as the skill key hold packets.
                        if (gt - SkillWheelOverlay.getLastChargeHoldTick() >= 10) {
                            SkillWheelOverlay.markChargeHoldSent(gt);
                            SkillWheelOverlay.holdCharge();
                        }
                    }
                }
            }

            // Gojo teleport keybind
            while (ModKeyMappings.GOJO_TELEPORT.get().m_90859_()) {
                if (mc.f_91080_ == null && mc.f_91074_ != null) {
                    if (ClientCombatData.getTeleportCooldownTicks() > 0) {
                        mc.f_91074_.m_5661_(
                                Component.m_237115_("message.jjc_combat_overhaul_1785679175.gojo_teleport_cd"), true);
                    } else {
                        // Check conditions client-side for quick feedback
                        JujutsucraftModVariables.PlayerVariables pv = mc.f_91074_.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
                        // The second technique applies only when SecondTechnique is set; with no
                        // vars the value falls back to 0, which fails the check.
                        double tech = (pv != null && pv.SecondTechnique) ? pv.PlayerCurseTechnique2 : (pv != null ? pv.PlayerCurseTechnique : 0);
                        // Floating compare with a small tolerance, since the technique is stored
                        // as a double.
                        if (Math.abs(tech - 2.0) < 0.0001 && pv != null && pv.PlayerLevel >= 20) {
                            ModMessages.sendToServer(new GojoTeleportPacket());
                        } else {
                            mc.f_91074_.m_5661_(
                                    Component.m_237115_("message.jjc_combat_overhaul_1785679175.gojo_teleport_cond"), true);
                        }
                    }
                }
            }

            // Page toggle
            while (ModKeyMappings.PAGE_TOGGLE.get().m_90859_()) {
                if (ClientCombatData.isCombatMode() && mc.f_91080_ == null) {
                    // Only two pages; the value alternates 0, 1, 0.
                    int newPage = (ClientCombatData.getCurrentPage() + 1) % 2;
                    ClientCombatData.setCurrentPage(newPage);
                    Minecraft.m_91087_().m_91106_().m_120367_(
                            SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), 1.6F, 0.35F)
                    );
                }
            }

            // Skill activation keys (only in combat mode, no GUI open)
            // Press: start charge. Hold: resend hold signal every 10 GUI ticks. Release: trigger.
            if (ClientCombatData.isCombatMode() && mc.f_91080_ == null) {
                int page = ClientCombatData.getCurrentPage();

                // Nine slots match the nine skill key mappings and the size of the state arrays.
                for (int i = 0; i < 9; i++) {
                    boolean isDown = ModKeyMappings.SKILL_KEYS[i].get().m_90857_();

                    if (isDown && !skillKeyWasDown[i]) {
                        // Key just pressed. Check cooldown/CE before starting charge
                        // to prevent re-using abilities on cooldown or with insufficient resources
                        if (!isClientSkillOnCooldown(i, page, cachedVars, cachedBurnout)) {
                            if (!isClientInsufficientCE(i, page, cachedVars)) {
                                ModMessages.sendToServer(new StartChargePacket(i, page));
                                skillKeyPressStart[i] = System.currentTimeMillis();
                                skillKeyLastHoldSent[i] = 0;
                            } else {
                                player.m_5661_(
                                        Component.m_237115_("message.jjc_combat_overhaul_1785679175.insufficient_ce"), true);
                            }
                        }
                    } else if (isDown && skillKeyWasDown[i]) {
                        // Key held: resend hold signal periodically
                        if (skillKeyPressStart[i] > 0) {
                            long holdSent = skillKeyLastHoldSent[i];
                            // holdSent of 0 means no hold was sent yet for this press, so the
                            // first held tick always sends one; later sends need 10 GUI ticks,
                            // e.g. sent at 400, next at 410 or later.
                            if (holdSent == 0 || (mc.f_91065_.m_93079_() - holdSent) >= HOLD_RESEND_TICKS) {
                                ModMessages.sendToServer(new ChargeHoldPacket(i, page));
                                // Stores the GUI tick counter, not milliseconds, so the gap test
                                // above compares like with like.
                                skillKeyLastHoldSent[i] = mc.f_91065_.m_93079_();
                            }
                        }
                    } else if (!isDown && skillKeyWasDown[i]) {
                        // Key just released: trigger skill
                        if (skillKeyPressStart[i] > 0) {
                            ModMessages.sendToServer(new TriggerSkillPacket(i, page));
                            skillKeyPressStart[i] = 0;
                            skillKeyLastHoldSent[i] = 0;
                        }
                    }

                    // Updated after the edge checks so the next tick sees this tick's state; the
                    // press and release branches depend on this order.
                    skillKeyWasDown[i] = isDown;
                }
            } else {
                // Clear key state when not in combat mode
                for (int i = 0; i < 9; i++) {
                    skillKeyWasDown[i] = false;
                    skillKeyPressStart[i] = 0;
                    skillKeyLastHoldSent[i] = 0;
                }
            }
        }

        /**
         * Client-side cooldown check, so no charge is started for a skill that is
         * unbound, blocked by burnout or still on cooldown.
         *
         * Uses {@link ClientCombatData#getBinding} + {@link ClientCombatData#getCooldownRemaining}.
         */
        private static boolean isClientSkillOnCooldown(int slot, int page, JujutsucraftModVariables.PlayerVariables cachedVars, boolean cachedBurnout) {
            Player player = Minecraft.m_91087_().f_91074_;
            if (player == null) return true;

            // Returning true here blocks the charge, so missing vars or an unbound slot never send
            // a start packet.
            if (cachedVars == null) return true;

            double technique = cachedVars.SecondTechnique
                    ? cachedVars.PlayerCurseTechnique2
                    : cachedVars.PlayerCurseTechnique;

            SyncBindingsPacket.SkillBindingsData binding = ClientCombatData.getBinding(technique, page, slot);
            if (binding == null) return true;

            // Burnout checks
            if (cachedBurnout && !binding.physical) return true;

            // Cooldown check
            long remaining = ClientCombatData.getCooldownRemaining(
                    SkillBindings.makeSkillKey(binding.technique, binding.selectNumber));
            return remaining > 0;
        }

        /**
         * Client-side insufficient CE check, so we don't waste packets on skills
         * with insufficient cursed energy.
         */
        private static boolean isClientInsufficientCE(int slot, int page, JujutsucraftModVariables.PlayerVariables cachedVars) {
            Player player = Minecraft.m_91087_().f_91074_;
            if (player == null) return false;
            // Creative players are never blocked for cursed energy.
            if (player.m_7500_()) return false;

            // Unlike the cooldown check, missing data here returns false so this check alone does
            // not block the press.
            if (cachedVars == null) return false;

            double technique = cachedVars.SecondTechnique
                    ? cachedVars.PlayerCurseTechnique2
                    : cachedVars.PlayerCurseTechnique;

            SyncBindingsPacket.SkillBindingsData binding = ClientCombatData.getBinding(technique, page, slot);
            if (binding == null) return false;

            String skillKey = SkillBindings.makeSkillKey(binding.technique, binding.selectNumber);
            long override = ClientCombatData.getCostOverride(skillKey);
            double effective = SkillCostCalculator.effectiveCost(player, binding.cost, override);
            // Strictly less than, so CE exactly equal to the effective cost is enough.
            return cachedVars.PlayerCursePower < effective;
        }

        /**
         * Consume vanilla hotbar key clicks (keys 1-9) while in combat mode.
         * This is called twice per tick, at the START and END phase.
         */
        private static void consumeVanillaHotbarClicks(Minecraft mc) {
            if (!ClientCombatData.isCombatMode()) return;
            if (mc.f_91080_ != null) return;

            for (int i = 0; i < 9; i++) {
                // Draining clicks alone is not enough; the pressed flag is cleared too so the slot
                // is not read as held.
                while (mc.f_91066_.f_92056_[i].m_90859_()) {
                    // Consume all pending clicks to prevent slot switching
                }
                // Clear the key state so it does not re-trigger next tick
                mc.f_91066_.f_92056_[i].m_7249_(false);
            }
            // ALSO consume our custom skill keys to prevent any fallthrough
            for (int i = 0; i < 9; i++) {
                // Draining the skill key clicks is harmless because the skill logic reads the held
                // state, not queued clicks.
                while (ModKeyMappings.SKILL_KEYS[i].get().m_90859_()) { }
            }
        }

        /**
         * Client-side InputEvent.Key handler: consumes vanilla hotbar clicks as soon as
         * a key event arrives while in combat mode.
         */
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            // Key events also arrive between ticks; draining here stops a hotbar click from
            // switching slot before the next tick consumes it.
            if (!ClientCombatData.isCombatMode()) return;

            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            if (mc.f_91080_ != null) return;

            // Consume all hotbar KeyMapping clicks
            for (int i = 0; i < 9; i++) {
                while (mc.f_91066_.f_92056_[i].m_90859_()) { }
                mc.f_91066_.f_92056_[i].m_7249_(false);
            }
        }

        // ==================== Cooldown Timer Tick-Down ====================

        private static void tickDownCooldowns() {
            // Values are counted in client ticks; an entry reaching 0 or below is removed, so
            // absence means ready.
            var cooldowns = ClientCombatData.getCooldowns();
            if (cooldowns.isEmpty()) return;

            Iterator<Map.Entry<String, Long>> iter = cooldowns.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Long> entry = iter.next();
                long newValue = entry.getValue() - 1;
                if (newValue <= 0) {
                    iter.remove();
                } else {
                    entry.setValue(newValue);
                }
            }
        }

        // ==================== BUFF Acquisition Tracking ====================

        private static boolean buffBaselineTaken = false;

        private static void trackBuffNotices(Player player) {
            if (player == null) return;
            // The first pass after login only records current effects, so effects already present
            // do not produce a notice.
            if (!buffBaselineTaken) {
                for (int i = 0; i < TRACKED_BUFFS.length; i++) {
                    buffPrevActive[i] = player.m_21023_(TRACKED_BUFFS[i]);
                }
                buffBaselineTaken = true;
                return;
            }
            for (int i = 0; i < TRACKED_BUFFS.length; i++) {
                boolean active = player.m_21023_(TRACKED_BUFFS[i]);
                // When several effects change in the same tick, the last one in array order wins
                // the notice.
                if (active != buffPrevActive[i]) {
                    buffPrevActive[i] = active;
                    if (active) {
                        buffNotice = "\u5df2\u83b7\u5f97: " + TRACKED_BUFF_NAMES[i];
                        buffNoticeColor = 0xFF52E0FF;
                    } else {
                        buffNotice = TRACKED_BUFF_NAMES[i] + " \u5df2\u7ed3\u675f";
                        buffNoticeColor = 0xFF90FF90;
                    }
                    // 60 ticks is about three seconds of display at 20 ticks per second.
                    buffNoticeTicks = 60;
                }
            }
        }

        // ==================== Technique Selection Tracking ====================

        private static void trackTechniqueSelection(JujutsucraftModVariables.PlayerVariables cachedVars) {
            if (cachedVars == null) return;
            double tech1 = cachedVars.PlayerCurseTechnique;
            double tech2 = cachedVars.PlayerCurseTechnique2;

            // The first reading after login becomes the baseline with no message.
            if (!techniqueBaselineTaken) {
                lastTechValue1 = tech1;
                lastTechValue2 = tech2;
                techniqueBaselineTaken = true;
                techniqueCandidate1 = -1.0;
                techniqueCandidate2 = -1.0;
                techniqueStableTicks = 0;
                return;
            }

            if (tech1 == lastTechValue1 && tech2 == lastTechValue2) {
                techniqueCandidate1 = -1.0;
                techniqueCandidate2 = -1.0;
                techniqueStableTicks = 0;
                return;
            }

            // Both techniques cleared: take as new baseline without a notice
            if (tech1 <= 0.0 && tech2 <= 0.0) {
                lastTechValue1 = tech1;
                lastTechValue2 = tech2;
                techniqueCandidate1 = -1.0;
                techniqueCandidate2 = -1.0;
                techniqueStableTicks = 0;
                return;
            }

            // Debounce: require candidate to be stable for 3 ticks before accepting
            if (techniqueCandidate1 == tech1 && techniqueCandidate2 == tech2) {
                techniqueStableTicks++;
            } else {
                techniqueCandidate1 = tech1;
                techniqueCandidate2 = tech2;
                techniqueStableTicks = 1;
            }
            if (techniqueStableTicks >= 3) {
                // Once the baseline moves, the next tick matches it and resets the candidate, so
                // the message is shown once per change.
                lastTechValue1 = tech1;
                lastTechValue2 = tech2;
                Player player = Minecraft.m_91087_().f_91074_;
                if (player != null) {
                    player.m_5661_(
                            Component.m_237115_("message.jjc_combat_overhaul_1785679175.technique_selected"), true);
                }
            }
        }
    }

    /**
     * Returns whether a skill key is currently being held (charging).
     * @param slot The skill key slot (0-8)
     * @return true if charging
     */
    public static boolean isCharging(int slot) {
        // Slots outside 0-8 report false instead of indexing past the arrays.
        if (slot < 0 || slot >= 9) return false;
        return skillKeyPressStart[slot] > 0;
    }

    /**
     * Returns whether charge is complete. Currently the same as {@link #isCharging}.
     * @param slot The skill key slot (0-8)
     * @return true if charge is complete
     */
    public static boolean isChargeComplete(int slot) {
        if (slot < 0 || slot >= 9) return false;
        return isCharging(slot);
    }

    // ==================== Client-side Combat Mode Effects ====================

    @Mod.EventBusSubscriber(modid = "jjc_combat_overhaul_1785679175", value = Dist.CLIENT)
    public static class ClientCombatModeEffectHandler {
        private static boolean prevCombatMode = false;

        @SubscribeEvent
        public static void onClientTickForEffects(TickEvent.ClientTickEvent event) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            if (event.phase != TickEvent.Phase.END) return;

            // Detect combat mode change and spawn particles
            boolean current = ClientCombatData.isCombatMode();
            // prevCombatMode starts false, so entering combat mode the first time also spawns
            // particles.
            if (current != prevCombatMode) {
                prevCombatMode = current;
                spawnModeSwitchParticles(mc);
            }
        }

        private static void spawnModeSwitchParticles(Minecraft mc) {
            if (mc.f_91074_ == null) return;
            Level level = mc.f_91074_.m_9236_();
            double x = mc.f_91074_.m_20185_();
            double y = mc.f_91074_.m_20186_() + 1.0;
            double z = mc.f_91074_.m_20189_();

            // Twenty particles placed on a ring 1.5 to 2 blocks out, from 1 to 3 blocks above the
            // player's feet, drifting slightly upward.
            for (int i = 0; i < 20; i++) {
                double angle = Math.random() * Math.PI * 2;
                double dist = 1.5 + Math.random() * 0.5;
                double px = x + Math.cos(angle) * dist;
                double py = y + Math.random() * 2.0;
                double pz = z + Math.sin(angle) * dist;
                level.m_7106_(ParticleTypes.f_123809_, px, py, pz,
                        (Math.random() - 0.5) * 0.1,
                        0.05 + Math.random() * 0.1,
                        (Math.random() - 0.5) * 0.1);
            }

            // Sound feedback
            mc.f_91074_.m_5496_(SoundEvents.f_11887_, 0.5F, 1.5F);
        }
    }

    // ==================== Charge Interruption on Damage ====================

    @Mod.EventBusSubscriber(modid = "jjc_combat_overhaul_1785679175", value = Dist.CLIENT)
    public static class ClientChargeInterruptHandler {
        @SubscribeEvent
        public static void onLivingHurt(LivingHurtEvent event) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            // Only damage to the local player cancels charges. The event comes from the integrated
            // server, whose player is another object with the local player's UUID.
            if (!event.getEntity().m_20148_().equals(mc.f_91074_.m_20148_())) return;

            // Cancel any active charges when player takes damage
            for (int i = 0; i < 9; i++) {
                if (skillKeyPressStart[i] > 0) {
                    skillKeyPressStart[i] = 0;
                    skillKeyLastHoldSent[i] = 0;
                    // Treat the key as still held so releasing it does not trigger
                    // the skill; a fresh press is needed to start a new charge.
                    skillKeyWasDown[i] = true;
                }
            }
        }
    }

    // ==================== Mouse Handler for Skill Wheel ====================

    @Mod.EventBusSubscriber(modid = "jjc_combat_overhaul_1785679175", value = Dist.CLIENT)
    public static class ClientMouseHandler {
        @SubscribeEvent
        public static void onMouseButton(InputEvent.MouseButton.Pre event) {
            if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_1) return;
            if (event.getAction() != GLFW.GLFW_PRESS) return;
            if (!SkillWheelOverlay.isWheelOpen()) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            if (mc.f_91080_ != null) return;
            SkillWheelOverlay.tryClickRelease();
            // Cancelling the click stops the left press from also attacking or using an item while
            // the wheel is open.
            event.setCanceled(true);
        }
    }

    // ==================== Mod Bus Events ====================

    @Mod.EventBusSubscriber(modid = "jjc_combat_overhaul_1785679175", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ClientModEvents {

        @SubscribeEvent
        public static void registerOverlay(RegisterGuiOverlaysEvent event) {
            // Both overlays sit above the hotbar; the later registration draws on top, so the
            // wheel covers the combat HUD.
            event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "combat_hud", (gui, g, partialTick, screenWidth, screenHeight) -> {
                HudOverlay.render(g, partialTick);
            });
            event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "skill_wheel", (gui, g, partialTick, screenWidth, screenHeight) -> {
                SkillWheelOverlay.render(g, partialTick);
            });
        }

        /**
         * Register the autumn rain entity renderer.
         */
        @SubscribeEvent
        public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(ModEntities.AUTUMN_RAIN.get(),
                    AutumnRainRenderer::new);
        }
    }

    // ==================== Hotbar HUD Repositioning ====================

    /**
     * While in combat mode, shifts the vanilla hotbar to the left edge of the screen
     * and hides the experience bar, item name, health, armor and food overlays.
     */
    @Mod.EventBusSubscriber(modid = "jjc_combat_overhaul_1785679175", value = Dist.CLIENT)
    public static class ClientHudHandler {

        private static boolean hotbarRepositioned = false;

        @SubscribeEvent
        public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Pre event) {
            if (!ClientCombatData.isCombatMode()) return;

            if (event.getOverlay() == VanillaGuiOverlay.HOTBAR.type()) {
                GuiGraphics g = event.getGuiGraphics();
                // The pose pushed here must be popped in the Post handler; the flag records that a
                // push happened.
                g.m_280168_().m_85836_();
                int screenWidth = Minecraft.m_91087_().m_91268_().m_85445_();

                // Vanilla hotbar is 182 wide, centered at screenWidth / 2.
                // It spans [screenWidth / 2 - 91, screenWidth / 2 + 91].
                // Shift it so its left edge sits 4 pixels from the left of the screen.
                g.m_280168_().m_252880_(4.0f - ((screenWidth / 2.0f) - 91.0f), 0, 0);

                hotbarRepositioned = true;
            } else if (event.getOverlay() == VanillaGuiOverlay.EXPERIENCE_BAR.type() ||
                       event.getOverlay() == VanillaGuiOverlay.ITEM_NAME.type()) {
                // Hidden in combat mode
                event.setCanceled(true);
            } else if (event.getOverlay() == VanillaGuiOverlay.PLAYER_HEALTH.type() ||
                       event.getOverlay() == VanillaGuiOverlay.ARMOR_LEVEL.type() ||
                       event.getOverlay() == VanillaGuiOverlay.FOOD_LEVEL.type()) {
                // Hidden in combat mode
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void onRenderGuiOverlayPost(RenderGuiOverlayEvent.Post event) {
            // Pops only if this handler pushed, so a pose is never popped without a matching push,
            // even if combat mode changed between Pre and Post.
            if (hotbarRepositioned && event.getOverlay() == VanillaGuiOverlay.HOTBAR.type()) {
                GuiGraphics g = event.getGuiGraphics();
                g.m_280168_().m_85849_();
                hotbarRepositioned = false;
            }
        }
    }
}
