/*
 * Server-side Forge event handlers that keep clients in step with server state and adjust players'
 * stats and combat. On login and respawn they prune skill bindings and push bindings, cooldowns,
 * combat mode, config, upgrade difficulty and per-player overrides to the client, and clones copy
 * the mod's persistent keys to the new player instance. The server tick drives periodic sync and
 * projectile cleanup. Once a second it also runs infinity flight, per-technique stat application,
 * automatic reverse cursed technique and technique-change binding migration. Hurt, death and
 * item-use handlers scale damage, reset cooldowns and gate body items, and two admin commands
 * reload config and write per-player overrides. The Strength and Health Boost levels this code
 * applied are recorded in persistent data, which lets it tell its own effects apart from stronger
 * ones set elsewhere.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.event;

import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ServerConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CombatModeState;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillEffectConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ModMessages;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncCombatModePacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncConfigPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.SyncUpgradeDifficultyPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.UpdateStrengthPacket;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModGameRules;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event handlers for the JJC Combat Overhaul mod.
 * Syncs state to clients, reads the upgrade difficulty game rule, and applies server config to players.
 */
@Mod.EventBusSubscriber(modid = "jjc_combat_overhaul_1785679175")
public class ModForgeEvents {

    // Cached config values for high-frequency events (updated on config reload)
    private static volatile int cachedSyncTicks = 10;
    /**
     * Arrows farther than this many blocks from their owner are discarded by the projectile sweep;
     * zero or less turns the sweep off.
     */
    private static volatile int cachedProjectileMaxDistance = 100;

    static {
        // The listener keeps both cached values current after each reload, and volatile makes its
        // writes visible to whichever thread runs the tick handler.
        ServerConfig.registerListener(snap -> {
            cachedSyncTicks = snap.networkSyncTicks();
            cachedProjectileMaxDistance = snap.projectileMaxDistance();
        });
        // The initial read is guarded, so a snapshot that throws leaves the defaults of 10 and 100
        // in place.
        try {
            ServerConfig.ServerConfigSnapshot initial = ServerConfig.snapshot();
            cachedSyncTicks = initial.networkSyncTicks();
            cachedProjectileMaxDistance = initial.projectileMaxDistance();
        } catch (Exception ignored) {
        }
    }

    // ==================== LOGIN SYNC ====================
    // Send bindings, cooldowns, combat mode, config and overrides to the client on login.
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are handled, and the level check makes sure saved data is fetched
        // from a server level.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!(sp.m_9236_() instanceof ServerLevel level)) return;
        SkillBindings bindings = SkillBindings.get(level);
        // Pruning runs before the sync, so the client never receives bindings to skills this
        // player can no longer use.
        bindings.pruneUnavailableSkills(sp);
        bindings.syncToClient(sp);
        CooldownTracker tracker = CooldownTracker.get(level);
        tracker.syncToClient(sp);

        // Combat mode is forced off when native skills are enabled for this player. The saved
        // state changes before the packet is sent, so server and client agree.
        boolean combat = CombatModeState.isCombatMode(sp);
        if (combat && SkillEffectConfig.isNativeSkillsEnabled(sp)) {
            CombatModeState.setCombatMode(sp, false);
            combat = false;
        }
        ModMessages.sendToPlayer(new SyncCombatModePacket(combat), sp);
        ModMessages.sendToPlayer(new SyncConfigPacket(ServerConfig.snapshot()), sp);
        // Here the difficulty comes from this player's own level. The tick handler later
        // rebroadcasts it as read from the overworld.
        ModMessages.sendToPlayer(new SyncUpgradeDifficultyPacket(readUpgradeDifficulty(level)), sp);
        CooldownTracker.syncOverridesToClient(sp);
        CooldownTracker.syncCostOverridesToClient(sp);
        SkillEffectConfig.syncToClient(sp);
        // Applied on every login; the multiplier is applied once to each new maximum.
        applyPlayerConfig(sp);
    }

    // ==================== RESPAWN / CLONE ====================

    // Re-assert stats and re-sync our client-side caches after respawn.
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Stats are applied at once, so the new player instance gets its Strength, Health Boost
        // and max CE without waiting for the next one-second tick.
        applyCharacterStats(sp);
        CooldownTracker.syncOverridesToClient(sp);
        CooldownTracker.syncCostOverridesToClient(sp);
        SkillEffectConfig.syncToClient(sp);
        // Pruning is skipped when the player is not in a server level.
        if (sp.m_9236_() instanceof ServerLevel level) {
            SkillBindings.get(level).pruneUnavailableSkills(sp);
        }
        // Re-apply once more on the server thread in case effects land after the respawn event.
        if (sp.m_20194_() != null) {
            // The queued task runs later on the server thread and reapplies stats only if the
            // player is still alive by then.
            sp.m_20194_().execute(() -> {
                if (sp.m_6084_()) applyCharacterStats(sp);
            });
        }
    }

    // Carry our per-player persistent data over to the new player instance.
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Both tags are the entities' own persistent data. A key absent on the old player stays
        // absent instead of being written as a default.
        CompoundTag old = event.getOriginal().getPersistentData();
        CompoundTag dst = event.getEntity().getPersistentData();
        // Without these copies, overrides, the teleport flag and the applied CE multiplier would
        // be lost on death or dimension change, since persistent data is per entity instance.
        copyPersistentKey(old, dst, "jjc_effect_overrides");
        copyPersistentKey(old, dst, "jjc_cooldown_overrides");
        copyPersistentKey(old, dst, "jjc_cost_overrides");
        copyPersistentKey(old, dst, "jjc_gojo_tp_ready");
        copyPersistentKey(old, dst, CE_MULTIPLIER_KEY);
        copyPersistentKey(old, dst, CE_MAX_SET_KEY);
    }

    private static void copyPersistentKey(CompoundTag old, CompoundTag dst, String key) {
        // A copy of the tag value is stored, so a later edit to either player's data does not
        // reach the other.
        if (old.m_128441_(key)) dst.m_128365_(key, old.m_128423_(key).m_6426_());
    }

    // ==================== COOLDOWN ON DEATH ====================

    // Reset all ability cooldowns when a player dies. For technique 18, the player's cursed
    // spirits in the spirit manipulation dimension are discarded unless geto_spirits_persist is set.
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only the logical server handles deaths, and non-player deaths fall through the check
        // below and do nothing.
        if (event.getEntity().m_9236_().f_46443_) return;

        if (event.getEntity() instanceof ServerPlayer sp) {
            // Reset all ability cooldowns on death
            CooldownTracker.resetAllCooldowns(sp);

            // Without the mod's player variables no technique can be read, so cleanup stops after
            // the cooldown reset.
            JujutsucraftModVariables.PlayerVariables vars = sp.getCapability(
                    JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            if (vars == null) return;
            // The second technique is active while SecondTechnique is set. A player with
            // techniques 2 and 18 who is using the second one therefore gets the spirit cleanup.
            double tech = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
            if (Math.abs(tech - 18.0) > 0.0001) return;
            // Any nonzero geto_spirits_persist value keeps the spirits; only an exact 0 lets the
            // cleanup run.
            if (SkillEffectConfig.getConfigDouble(sp, "geto_spirits_persist") != 0) return;
            if (sp.m_20194_() == null) return;

            // friend_num links the player to spirits whose friend_num_worker holds the same
            // number. Both are doubles, so they are compared within 0.0001.
            double friendNum = sp.getPersistentData().m_128459_("friend_num");
            ServerLevel spiritDimension = sp.m_20194_().m_129880_(ResourceKey.m_135785_(
                    Registries.f_256858_, new ResourceLocation("jujutsucraft:cursed_spirit_manipulation_dimension")));
            // If that dimension is not available on this server, nothing is discarded.
            if (spiritDimension == null) return;

            // Entities are copied to a list first, so the discards below walk a fixed list instead
            // of the level's live entity view.
            List<Entity> entityList = new ArrayList<>();
            for (Entity e : spiritDimension.m_8583_())
                entityList.add(e);
            for (Entity e : entityList) {
                // Players, and entities that are no longer alive, are never discarded.
                if ((e instanceof Player) || !e.m_6084_()) continue;
                CompoundTag tag = e.getPersistentData();
                if (Math.abs(tag.m_128459_("friend_num_worker") - friendNum) < 0.0001)
                    e.m_146870_();
            }
        }
    }

    // ==================== DAMAGE MULTIPLIER & BLACK FLASH ====================

    // Damage multiplier and a separate black-flash proc chance for players' curse/combat damage.
    // Values < 0 mean "leave damage alone".
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Runs only on the logical server, and only when the damage source's entity is a server
        // player.
        if (event.getEntity().m_9236_().f_46443_) return;
        DamageSource source = event.getSource();
        Entity attacker = source.m_7640_();
        if (!(attacker instanceof ServerPlayer sp)) return;

        // Any damage type other than jujutsucraft's damage_curse or damage_combat is left
        // unchanged.
        if (!source.m_276093_(ResourceKey.m_135785_(Registries.f_268580_,
                new ResourceLocation("jujutsucraft", "damage_curse"))) && !source.m_276093_(
                ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("jujutsucraft", "damage_combat"))))
            return;

        // A negative multiplier leaves the amount alone, 0 zeroes it, and 1.2 turns 10 damage into
        // 12.
        double multiplier = SkillEffectConfig.getDamageMultiplier(sp);
        if (multiplier >= 0.0) event.setAmount(event.getAmount() * (float) multiplier);

        // The black flash roll scales the amount after the multiplier, so 10 damage at 1.2 becomes
        // 30 on a proc.
        double chance = SkillEffectConfig.getBlackFlashChance(sp);
        if (chance >= 0.0) {
            // The chance is a percentage clamped to 0-100, so 150 procs on every hit and 0 never
            // procs.
            chance = Math.max(0.0, Math.min(100.0, chance));
            if (Math.random() < (chance / 100.0)) {
                event.setAmount(event.getAmount() * 2.5F);
                // The sound plays at the attacker's position in the players sound category.
                sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                        SoundEvents.f_144245_, SoundSource.PLAYERS, 0.5F, 2.0F);
            }
        }
    }

    // ==================== ADMIN COMMANDS: /jjcreload, /jjcconfig ====================

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Both commands require permission level 2.
        event.getDispatcher().register(Commands.m_82127_("jjcreload")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> {
                    // The reload runs first, so the snapshot below and applyPlayerConfig both see
                    // the new values.
                    ServerConfig.reload();
                    // Sync config to all players
                    ServerConfig.ServerConfigSnapshot snap = ServerConfig.snapshot();
                    List<ServerPlayer> players = ctx.getSource().m_81377_()
                            .m_6846_().m_11314_();
                    for (ServerPlayer sp : players) {
                        ModMessages.sendToPlayer(new SyncConfigPacket(snap), sp);
                        // Each online player gets the new snapshot and has the CE max multiplier
                        // reapplied.
                        applyPlayerConfig(sp);
                        // Also resync cooldowns
                        CooldownTracker tracker = CooldownTracker.get((ServerLevel) sp.m_9236_());
                        tracker.syncToClient(sp);
                    }
                    ctx.getSource().m_288197_(
                            () -> Component.m_237115_("command.jjc_combat_overhaul_1785679175.reloaded"), true);
                    return 1;
                }));

        // The syntax is /jjcconfig <player> cd|cost|effect|char <key> <value>, or fame|strength
        // <value>. Brigadier checks the argument bounds before any handler runs, so a cost can't
        // go below 0, while cd, effect and char accept -1 to remove a key.
        event.getDispatcher().register(Commands.m_82127_("jjcconfig")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82127_("cd")
                                .then(Commands.m_82129_("key", StringArgumentType.word())
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(-1.0, 1000000.0))
                                                .executes(ctx -> setConfigOverride(ctx, "cd")))))
                        .then(Commands.m_82127_("cost")
                                .then(Commands.m_82129_("key", StringArgumentType.word())
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0, 1000000.0))
                                                .executes(ctx -> setConfigOverride(ctx, "cost")))))
                        .then(Commands.m_82127_("effect")
                                .then(Commands.m_82129_("key", StringArgumentType.word())
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(-1.0, 1000000.0))
                                                .executes(ctx -> setConfigOverride(ctx, "effect")))))
                        .then(Commands.m_82127_("char")
                                .then(Commands.m_82129_("key", StringArgumentType.word())
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(-1.0, 1000000.0))
                                                .executes(ctx -> setConfigOverride(ctx, "char")))))
                        .then(Commands.m_82127_("fame")
                                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0, 999999999.0))
                                        .executes(ModForgeEvents::setFameCommand)))
                        .then(Commands.m_82127_("strength")
                                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0))
                                        .executes(ModForgeEvents::setStrengthCommand)))));
    }

    // Stores a per-player cd/cost/effect override; negative values (or a zero cost) remove the key.
    private static int setConfigOverride(CommandContext<CommandSourceStack> ctx, String type)
            throws CommandSyntaxException {
        // The target must resolve to one player. Otherwise the argument throws
        // CommandSyntaxException, which Brigadier reports to the sender.
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String key = StringArgumentType.getString(ctx, "key");
        double value = DoubleArgumentType.getDouble(ctx, "value");

        switch (type) {
            case "cd": {
                // The stored tag is copied before editing, and the whole edited copy is then saved
                // back and synced.
                CompoundTag overrides = CooldownTracker.getOverridesFromPlayer(target).m_6426_();
                // Zero is kept as a real override; only negative values remove the key.
                if (value >= 0) overrides.m_128347_(key, value);
                else overrides.m_128473_(key);
                CooldownTracker.saveOverridesToPlayer(target, overrides);
                CooldownTracker.syncOverridesToClient(target);
                break;
            }
            case "cost": {
                CompoundTag overrides = CooldownTracker.getCostOverridesFromPlayer(target).m_6426_();
                // Costs are rounded to whole numbers first, so 0.4 becomes 0 and removes the key,
                // while 2.6 stores 3.
                long costValue = Math.round(value);
                if (costValue > 0) overrides.m_128356_(key, costValue);
                else overrides.m_128473_(key);
                CooldownTracker.saveCostOverridesToPlayer(target, overrides);
                CooldownTracker.syncCostOverridesToClient(target);
                break;
            }
            case "effect":
            case "char": {
                // effect and char types both save to SkillEffectConfig
                CompoundTag tag = SkillEffectConfig.getOverrides(target).m_6426_();
                if (value >= 0) tag.m_128347_(key, value);
                else tag.m_128473_(key);
                SkillEffectConfig.saveOverrides(target, tag);
                SkillEffectConfig.syncToClient(target);
                break;
            }
        }
        // Because the second argument is true, the feedback is also broadcast to other operators.
        ctx.getSource().m_288197_(
                () -> Component.m_237113_(String.format("\u5df2\u8bbe\u7f6e %s \u7684 %s = %.2f", target.m_7755_().getString(), key, value)), true);
        return 1;
    }

    private static int setFameCommand(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        // The clamp repeats the argument bounds, so the stored fame always stays between 0 and
        // 999999999.
        double value = Math.max(0.0, Math.min(999999999.0, DoubleArgumentType.getDouble(ctx, "value")));
        JujutsucraftModVariables.PlayerVariables vars = target.getCapability(
                JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        // Fame is written and synced only when the player has the mod's variables, but the success
        // message is sent either way.
        if (vars != null) {
            vars.PlayerFame = value;
            vars.syncPlayerVariables(target);
        }
        ctx.getSource().m_288197_(
                () -> Component.m_237113_(String.format("已将 %s 的声望设为 %.0f", target.m_7755_().getString(), value)), true);
        return 1;
    }

    private static int setStrengthCommand(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        // Only a lower bound of 0 is enforced. A value of 0 goes through applyDirectStrength and
        // clears the Strength this code applied.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        // Stored as the config screen stores it, so the periodic stat refresh keeps it.
        UpdateStrengthPacket.storeDirectStrength(target, value);
        // Applying right away means the player need not wait for the one-second refresh.
        applyDirectStrength(target, value);
        ctx.getSource().m_288197_(
                () -> Component.m_237113_(String.format("已将 %s 的力量等级设为 %.0f", target.m_7755_().getString(), value)), true);
        return 1;
    }

    // ==================== PERIODIC SYNC ====================

    // Upgrade difficulty is read from the game rule and broadcast to clients on the sync cadence.
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work runs once per server tick, in the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.getServer() == null) return;

        // The value is read into a local, so a reload during this tick cannot change it partway
        // through.
        int syncTicks = cachedSyncTicks;

        // Periodic work is timed by the overworld's game time.
        ServerLevel overworld = event.getServer().m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;
        // All cadences key off overworld game time. With the default of 10, sync happens at game
        // times 0, 10, 20 and so on.
        long gameTime = overworld.m_46467_();

        // Periodic sync
        if (gameTime % syncTicks == 0) {
            // The difficulty is read once from the overworld and sent to every player, so all
            // players get the same value whatever dimension they are in.
            int difficulty = readUpgradeDifficulty(overworld);
            for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                // Each player's cooldowns come from the tracker of the level they are currently
                // in.
                CooldownTracker.get((ServerLevel) player.m_9236_()).syncToClient(player);
                ModMessages.sendToPlayer(new SyncUpgradeDifficultyPacket(difficulty), player);
            }
        }

        // Projectile cleanup every 200 ticks
        if (gameTime % 200 == 0) cleanProjectilesByDistance(overworld);

        // Every 20 ticks (1 second): infinity flight, stat refresh, auto RCT and technique tracking.
        if (gameTime % 20 == 0) {
            // Per player, flight is handled first, then stats, auto RCT and technique tracking.
            // The prune below runs on every other pass, since 40 is a multiple of 20.
            for (ServerPlayer sp : event.getServer().m_6846_().m_11314_()) {
                updateInfinityFlight(sp);
                applyCharacterStats(sp);

                JujutsucraftModVariables.PlayerVariables vars = sp.getCapability(
                        JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
                tryAutoRCT(sp, vars);
                trackTechniqueBindingMigration(sp);

                if (gameTime % 40 == 0) {
                    // Every 2 seconds, drop bindings to skills the player can no longer use.
                    SkillBindings.get((ServerLevel) sp.m_9236_()).pruneUnavailableSkills(sp);
                }
            }
        }

    }

    // Last seen techniques per player, used to detect technique changes.
    private static final Map<UUID, double[]> lastPlayerTechniques = new HashMap<>();

    /**
     * The map is keyed by player UUID and holds both technique slots as they were on the previous
     * one-second pass.
     */
    private static void trackTechniqueBindingMigration(ServerPlayer sp) {
        JujutsucraftModVariables.PlayerVariables vars = sp.getCapability(
                JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;
        double[] cur = new double[]{vars.PlayerCurseTechnique, vars.PlayerCurseTechnique2};
        // The first sighting of a player only records the techniques. Migration and pruning happen
        // only on a later change to either slot.
        double[] last = lastPlayerTechniques.get(sp.m_20148_());
        if (last != null) {
            // Both slots are compared, so a change to only the second technique still counts.
            boolean changed = Math.abs(cur[0] - last[0]) > 0.0001 || Math.abs(cur[1] - last[1]) > 0.0001;
            if (changed) {
                if (sp.m_9236_() instanceof ServerLevel sl) {
                    // migrateBindings does nothing for a slot whose technique stayed the same.
                    for (int i = 0; i < 2; i++) {
                        // Migration runs per slot, and only for preserving pairs. Other changes,
                        // such as 2 to 6, get no migration and rely on the prune that follows.
                        if (isBindingPreserving(last[i], cur[i])) SkillBindings.get(sl).migrateBindings(sp, last[i], cur[i]);
                    }
                    SkillBindings.get(sl).pruneUnavailableSkills(sp);
                }
            }
        }
        // The current pair is stored on every call, so the next comparison is made against this
        // pass.
        lastPlayerTechniques.put(sp.m_20148_(), cur);
    }

    /**
     * For example, 21 to 117 and 96 to 2 both preserve bindings. 1 to 21 does not, because the
     * 21/68 rule only works in that one direction.
     */
    private static boolean isBindingPreserving(double fromTech, double toTech) {
        // Copy techniques (5, 96, 113, 114) on either side, or a change from 21/68 to 1/117.
        boolean fromCopy = Math.abs(fromTech - 5.0) < 0.0001 || Math.abs(fromTech - 96.0) < 0.0001
                || Math.abs(fromTech - 113.0) < 0.0001 || Math.abs(fromTech - 114.0) < 0.0001;
        boolean toCopy = Math.abs(toTech - 5.0) < 0.0001 || Math.abs(toTech - 96.0) < 0.0001
                || Math.abs(toTech - 113.0) < 0.0001 || Math.abs(toTech - 114.0) < 0.0001;
        boolean yujiToSukuna = (Math.abs(fromTech - 21.0) < 0.0001 || Math.abs(fromTech - 68.0) < 0.0001)
                && (Math.abs(toTech - 1.0) < 0.0001 || Math.abs(toTech - 117.0) < 0.0001);
        return fromCopy || toCopy || yujiToSukuna;
    }

    /**
     * A fixed UUID lets the attack damage modifier be found, replaced and removed across calls.
     */
    private static final UUID STRENGTH_BALANCE_UUID = UUID.fromString("6f8e4c2a-9d15-4b3f-8a1e-77c5d0e2f3a1");
    /**
     * Holds the Strength level (amplifier + 1) this code last applied; 0 means none is ours.
     */
    private static final String LAST_STR_KEY = "jjc_last_set_str_level";
    /**
     * Holds the Health Boost amplifier + 1 this code last applied; 0 means none is ours.
     */
    private static final String LAST_HP_KEY = "jjc_last_set_hp";
    /**
     * Both CE keys support applyPlayerConfig's change-only multiplier and are copied on clone.
     */
    private static final String CE_MULTIPLIER_KEY = "jjc_ce_max_multiplier";
    private static final String CE_MAX_SET_KEY = "jjc_ce_max_set";

    // Strength, health and max CE per technique and stage (fingers, wombs or grade), from config or defaults.
    private static void applyCharacterStats(ServerPlayer sp) {
        JujutsucraftModVariables.PlayerVariables vars = sp.getCapability(
                JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;

        // The active technique decides which config keys are read.
        double tech = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
        // A count is 0 unless the body item slot holds exactly that item, and it is capped at 20.
        int fingerCount = bodyItemCount(vars, JujutsucraftModItems.SUKUNA_FINGER.get());
        int wombCount = bodyItemCount(vars, JujutsucraftModItems.DEATH_PAINTING.get());
        // Techniques 1, 6, 21 and 68 use finger stages, as does anyone carrying fingers. Technique
        // 10, or any womb count, selects womb stages, which take priority.
        boolean fingerChar = Math.abs(tech - 1.0) < 0.0001 || Math.abs(tech - 6.0) < 0.0001
                || Math.abs(tech - 21.0) < 0.0001 || Math.abs(tech - 68.0) < 0.0001
                || fingerCount > 0;
        boolean wombChar = Math.abs(tech - 10.0) < 0.0001 || wombCount > 0;

        String prefix;
        int stage;
        if (wombChar) {
            // Key prefixes truncate the technique to a whole number. Technique 21 with 3 fingers
            // gives prefix adj_21_f and stage 3, so strength is read from adj_21_f3_str first.
            prefix = "adj_" + (long) tech + "_w";
            // Womb stages are clamped to 1-9 and finger stages to 1-20, so zero items still reads
            // stage 1.
            stage = Math.min(Math.max(wombCount, 1), 9);
        } else if (fingerChar) {
            prefix = "adj_" + (long) tech + "_f";
            stage = Math.min(Math.max(fingerCount, 1), 20);
        } else {
            prefix = "adj_" + (long) tech + "_g";
            // Other characters use their grade stage, so a level of 12 reads keys with g11.
            stage = gradeValueFor(vars.PlayerLevel);
        }

        // Special grade means level 20 or more, or a finger character holding more than 5 fingers.
        boolean specialGrade = vars.PlayerLevel >= 20.0 || fingerChar && fingerCount > 5;
        int gradeStage = gradeValueFor(vars.PlayerLevel);
        // Each stat falls back to the grade key for the same technique. For a grade character both
        // keys are identical, so the lookup is just repeated.
        double strength = firstConfigured(sp, prefix + stage + "_str", "adj_" + (long) tech + "_g" + gradeStage + "_str");
        double health = firstConfigured(sp, prefix + stage + "_hp", "adj_" + (long) tech + "_g" + gradeStage + "_hp");
        double ce = firstConfigured(sp, prefix + stage + "_ce", "adj_" + (long) tech + "_g" + gradeStage + "_ce");

        // A direct strength of 0 or more overrides every staged value.
        double directStrength = SkillEffectConfig.getConfigDouble(sp, "direct_strength");
        if (directStrength >= 0.0) strength = directStrength;

        // Built-in strength defaults apply only when no key was configured. Itadori with the
        // modulo advancement gets 34 at 9 or more wombs and 28 otherwise, technique 6 gets 28, and
        // other special-grade grade characters get the legacy gojo or other value, falling back to
        // 30 for technique 2 or 28.
        if (strength < 0.0) {
            if (specialGrade && isItadoriCharacter(tech) && hasAdvancement(sp, "jujutsucrafts", "skill_itadori_modulo")) {
                strength = wombCount >= 9 ? 34.0 : 28.0;
            } else if (specialGrade && Math.abs(tech - 6.0) < 0.0001) {
                strength = 28.0;
            } else if (specialGrade && !fingerChar && !wombChar) {
                double legacyGojo = SkillEffectConfig.getConfigDouble(sp, "gojo_special_strength");
                double legacyOther = SkillEffectConfig.getConfigDouble(sp, "other_special_strength");
                if (Math.abs(tech - 2.0) < 0.0001 && legacyGojo >= 0.0) strength = legacyGojo;
                else if (legacyOther >= 0.0) strength = legacyOther;
                else if (Math.abs(tech - 2.0) < 0.0001) strength = 30.0;
                else strength = 28.0;
            } else {
                strength = -1.0;
            }
        }
        // Non-special-grade grade characters at level 13 or more get strength 5 when nothing else
        // has set it.
        if (strength < 0.0 && !specialGrade && !fingerChar && !wombChar && vars.PlayerLevel >= 13.0)
            strength = Math.max(1, 5); // Default when no explicit config exists.

        // Default health is 150 for special grade, otherwise it goes by grade stage. Level 9.5 is
        // stage 9 and gets 80, and below level 4 it stays at 20.
        if (health < 0.0) {
            if (specialGrade) {
                health = 150.0;
            } else {
                int gradeStageLocal = gradeValueFor(vars.PlayerLevel);
                health = 20.0; // vanilla baseline.
                if (gradeStageLocal >= 20) health = 140.0;
                else if (gradeStageLocal >= 13) health = 120.0;
                else if (gradeStageLocal >= 11) health = 100.0;
                else if (gradeStageLocal >= 9) health = 80.0;
                else if (gradeStageLocal >= 7) health = 60.0;
                else if (gradeStageLocal >= 4) health = 40.0;
            }
        }
        if (ce < 0.0) ce = -1.0; // CE stages are pure config; no automatic fallback.

        // Each apply method treats a negative value as unconfigured: strength clears this code's
        // effect, while health and CE leave the player alone.
        applyStrength(sp, strength);
        applyHealth(sp, health);
        applyMaxCe(sp, vars, ce);
    }

    /**
     * Returns the first key whose value is 0 or more, so an explicit 0 wins over later keys.
     * Returns -1 when none is set.
     */
    private static double firstConfigured(ServerPlayer sp, String... keys) {
        for (String key : keys) {
            double v = SkillEffectConfig.getConfigDouble(sp, key);
            if (v >= 0.0) return v;
        }
        return -1.0;
    }

    private static boolean isItadoriCharacter(double tech) {
        return Math.abs(tech - 21.0) < 0.0001 || Math.abs(tech - 68.0) < 0.0001;
    }

    /**
     * Any failure while looking up the advancement counts as not earned.
     */
    private static boolean hasAdvancement(ServerPlayer sp, String namespace, String path) {
        try {
            ServerAdvancementManager advancementManager = sp.m_20194_().m_129889_();
            Advancement advancement = advancementManager.m_136041_(new ResourceLocation(namespace, path));
            return advancement != null && sp.m_8960_().m_135996_(advancement).m_8193_();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * The item type must match exactly, and a stack of 25 fingers counts as 20.
     */
    private static int bodyItemCount(JujutsucraftModVariables.PlayerVariables vars, Item item) {
        if (vars == null || vars.BodyItem == null || vars.BodyItem.m_41619_()) return 0;
        if (vars.BodyItem.m_41720_() != item) return 0;
        return Math.min(20, vars.BodyItem.m_41613_());
    }

    /**
     * Maps a player level to the grade stage used in config keys.
     */
    private static int gradeValueFor(double level) {
        // A level drops to the nearest listed threshold at or below it: 12.9 gives 11, 1.5 gives 1
        // and 35 gives 20.
        if (level >= 20.0) return 20;
        if (level >= 13.0) return 13;
        if (level >= 11.0) return 11;
        if (level >= 9.0) return 9;
        if (level >= 7.0) return 7;
        if (level >= 4.0) return 4;
        if (level >= 2.0) return 2;
        return 1;
    }

    // Offsets the attack damage granted by Strength with a -3 per level attack damage modifier.
    private static void setStrengthBalance(ServerPlayer sp, int amp1) {
        // Vanilla Strength adds 3 attack damage per level, so Strength II (amp1 2) gets a -6
        // modifier and the net bonus is zero.
        AttributeInstance attr = sp.m_21051_(Attributes.f_22281_);
        if (attr == null) return;
        if (amp1 > 0) {
            AttributeModifier balance = attr.m_22111_(STRENGTH_BALANCE_UUID);
            // The modifier is rebuilt only when it is missing or holds a different amount, so the
            // once-a-second refresh usually changes nothing.
            if (balance == null || balance.m_22218_() != -3.0 * amp1) {
                attr.m_22120_(STRENGTH_BALANCE_UUID);
                attr.m_22125_(new AttributeModifier(STRENGTH_BALANCE_UUID, "jjc_strength_balance",
                        -3.0 * amp1, AttributeModifier.Operation.ADDITION));
            }
        } else {
            return;
        }
    }

    private static void clearOwnStrength(ServerPlayer sp) {
        // Strength is removed only when its level equals the one recorded as ours, so a Strength
        // of a different level from elsewhere survives. The balance modifier and the record are
        // cleared either way.
        MobEffectInstance existing = sp.m_21124_(MobEffects.f_19600_);
        int curAmp1 = existing != null ? existing.m_19564_() + 1 : 0;
        int lastOurs = sp.getPersistentData().m_128451_(LAST_STR_KEY);
        if (existing != null && curAmp1 == lastOurs) sp.m_21195_(MobEffects.f_19600_);
        AttributeInstance attr = sp.m_21051_(Attributes.f_22281_);
        if (attr != null) attr.m_22120_(STRENGTH_BALANCE_UUID);
        sp.getPersistentData().m_128405_(LAST_STR_KEY, 0);
    }

    private static void applyStrength(ServerPlayer sp, double strengthLevel) {
        // Levels here are amplifier + 1, so Strength II is 2 and no effect is 0.
        MobEffectInstance existing = sp.m_21124_(MobEffects.f_19600_);
        int currentAmp1 = existing != null ? existing.m_19564_() + 1 : 0;

        if (strengthLevel < 0.0) {
            // Only removes Strength we applied ourselves.
            clearOwnStrength(sp);
            return;
        }
        // The target is rounded and at least 1, so 2.4 gives Strength II and 0.2 still gives
        // Strength I.
        int targetAmp1 = Math.max(1, (int) Math.round(strengthLevel));
        int lastOurs = sp.getPersistentData().m_128451_(LAST_STR_KEY);
        // Another source has stronger Strength than our target: keep that effect and only
        // balance the attribute for its level.
        if (currentAmp1 > targetAmp1 && currentAmp1 != lastOurs) {
            // The balance follows the other source's level, so its extra attack damage is offset
            // too.
            setStrengthBalance(sp, currentAmp1);
            return;
        }
        // A weaker Strength from any source, or a stronger one recorded as ours, is replaced by an
        // endless effect at the target level, shown without particles but with its icon.
        if (currentAmp1 != targetAmp1) {
            if (existing != null) sp.m_21195_(MobEffects.f_19600_);
            if (targetAmp1 > 0)
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, targetAmp1 - 1, false, false, true));
        }
        setStrengthBalance(sp, targetAmp1);
        // Recording the level marks the effect as ours for the checks above and for
        // clearOwnStrength.
        sp.getPersistentData().m_128405_(LAST_STR_KEY, targetAmp1);
    }

    // A level of zero or less clears our Strength; otherwise it is applied like configured strength.
    public static void applyDirectStrength(ServerPlayer sp, double strengthLevel) {
        if (strengthLevel <= 0) {
            clearOwnStrength(sp);
            return;
        }
        applyStrength(sp, strengthLevel);
    }

    // Set target max HP via vanilla Health Boost.
    // Health Boost with amplifier N adds 4 * (N + 1) HP, so a target of 40 HP (+20) needs N = 4.
    private static void applyHealth(ServerPlayer sp, double healthTarget) {
        // A negative target leaves Health Boost untouched.
        if (healthTarget < 0.0) return;
        CompoundTag pd = sp.getPersistentData();
        MobEffectInstance existing = sp.m_21124_(MobEffects.f_19616_);
        int lastOurs = pd.m_128451_(LAST_HP_KEY);
        int currentAmp1 = existing != null ? existing.m_19564_() + 1 : 0;
        if (existing != null) {
            // desiredAmp1 is in the same amplifier + 1 unit as the record. 60 HP gives 10, so a
            // Health Boost from elsewhere above that level is kept.
            int desiredAmp1 = healthTarget <= 20.0 ? 0 : (int) Math.round((healthTarget - 20.0) / 4.0);
            if (currentAmp1 > desiredAmp1 && currentAmp1 != lastOurs) return;
        }
        // At 20 HP or less, only a Health Boost recorded as ours is removed.
        if (healthTarget <= 20.0) {
            if (existing != null && currentAmp1 == lastOurs) sp.m_21195_(MobEffects.f_19616_);
            pd.m_128405_(LAST_HP_KEY, 0);
            return;
        }
        // Targets between steps round and then clamp: 42 HP gives round(4.5) = 5, for 44 max HP,
        // and 21 HP gives -1, clamped to 0, for 24 max HP.
        int amplifier = (int) Math.round((healthTarget - 20.0) / 4.0 - 1.0);
        amplifier = Math.max(0, Math.min(amplifier, 200));
        int currentAmp = existing != null ? existing.m_19564_() : -1;
        if (currentAmp != amplifier) {
            if (existing != null) sp.m_21195_(MobEffects.f_19616_);
            if (amplifier >= 0) sp.m_7292_(new MobEffectInstance(MobEffects.f_19616_, Integer.MAX_VALUE, amplifier, false, false, true));
            // Health is refilled to the new maximum only when the amplifier changes, not on every
            // one-second refresh.
            sp.m_21153_(sp.m_21233_());
        }
        // Records the amplifier + 1, the unit that the ownership checks above compare against.
        pd.m_128405_(LAST_HP_KEY, amplifier + 1);
    }

    // Raise (but never lower) the player's max cursed energy to the configured value.
    private static void applyMaxCe(ServerPlayer sp, JujutsucraftModVariables.PlayerVariables vars, double ce) {
        // Zero or negative CE means unconfigured. The max is raised only when the target exceeds
        // it by more than 0.5, so 500 against a max of 499.6 changes nothing.
        if (ce <= 0.0) return;
        double target = Math.max(1.0, ce);
        if (target > vars.PlayerCursePowerMAX + 0.5) {
            vars.PlayerCursePowerMAX = target;
            // Current CE is topped up to the new maximum only when it is below it.
            if (vars.PlayerCursePower < target) vars.PlayerCursePower = target;
            vars.syncPlayerVariables(sp);
        }
    }

    // Special-grade Gojo with Six Eyes and Infinity may fly, paying cursed energy while flying.
    private static void updateInfinityFlight(ServerPlayer sp) {
        JujutsucraftModVariables.PlayerVariables vars = sp.getCapability(
                JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;
        double tech = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
        // Any other active technique returns here, so this method never takes flight away from
        // non-Gojo players.
        if (Math.abs(tech - 2.0) > 0.0001) return;
        double flightEnabled = SkillEffectConfig.getConfigDouble(sp, "infinity_flight");

        boolean isSpecialGrade = vars.PlayerLevel >= 20.0;
        boolean hasSixEyes = isGojoHasSixEyes(vars, sp);
        boolean hasInfinity = isGojoInfinityEnabled(vars, sp);

        // Only an explicit 0 disables flight, which the else-branch then takes away. Missing-config
        // values such as -1 leave it on.
        if (flightEnabled != 0.0 && isSpecialGrade && hasSixEyes && hasInfinity) {
            // Abilities are resent to the client only when mayfly actually changes.
            if (!sp.m_150110_().f_35936_) {
                sp.m_150110_().f_35936_ = true;
                sp.m_6885_();
            }
            // CE is charged only while flying outside creative, once per call, which is once per
            // second from the tick handler.
            if (sp.m_150110_().f_35935_ && !sp.m_7500_()) {
                double flightCost = SkillEffectConfig.getInfinityFlightCost(sp);
                // When CE can't cover one charge, flight stops but mayfly stays, so the player can
                // fly again once CE recovers.
                if (vars.PlayerCursePower < flightCost) {
                    sp.m_150110_().f_35935_ = false;
                    sp.m_6885_();
                } else {
                    vars.PlayerCursePower = Math.max(0, vars.PlayerCursePower - flightCost);
                    vars.syncPlayerVariables(sp);
                }
            }
        } else if (sp.m_150110_().f_35936_ && !sp.m_7500_() && !sp.m_5833_()) {
            // Creative and spectator players keep their flight when they stop qualifying.
            sp.m_150110_().f_35936_ = false;
            sp.m_150110_().f_35935_ = false;
            sp.m_6885_();
        }
    }

    // ==================== INFINITY ====================

    /**
     * Returns true if Gojo's infinity is currently active (special grade, Six Eyes and Infinity on).
     */
    public static boolean isGojoInfinityActive(JujutsucraftModVariables.PlayerVariables vars, Player p) {
        // These are the same conditions as flight eligibility, without the technique and
        // infinity_flight config checks.
        if (vars == null) return false;
        if (vars.PlayerLevel < 20.0) return false;
        return isGojoHasSixEyes(vars, p) && isGojoInfinityEnabled(vars, p);
    }

    /**
     * Returns true if the player has Six Eyes (flag or effect).
     * Doesn't mean infinity is toggled on.
     */
    private static boolean isGojoHasSixEyes(JujutsucraftModVariables.PlayerVariables vars, Player p) {
        return vars.FlagSixEyes || p.m_21023_(JujutsucraftModMobEffects.SIX_EYES.get());
    }

    /**
     * Returns true if Gojo's infinity toggle is ON.
     */
    private static boolean isGojoInfinityEnabled(JujutsucraftModVariables.PlayerVariables vars, Player p) {
        // Either the infinity persistent-data flag or the mod's infinity effect counts as on.
        return p.getPersistentData().m_128471_("infinity")
                || p.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get());
    }

    // ==================== PROJECTILE CLEANUP ====================

    private static void cleanProjectilesByDistance(ServerLevel level) {
        // Distances are compared squared, so the default of 100 becomes 10000 and no square root
        // is needed per arrow.
        int maxDist = cachedProjectileMaxDistance;
        if (maxDist <= 0) return;
        double maxDistSq = (double) maxDist * maxDist;

        for (Entity entity : level.m_8583_()) {
            if (entity instanceof AbstractArrow arrow) {
                // Arrows already removed are skipped.
                if (entity.m_213877_()) continue;
                Entity owner = arrow.m_19749_();
                if (owner != null) {
                    // Owned arrows are checked only when the owner is in this same level; an owner
                    // in another dimension leaves the arrow alone.
                    if (owner.m_9236_() == level) {
                        if (entity.m_20280_(owner) > maxDistSq) entity.m_146870_();
                    }
                } else {
                    // Orphan projectile with no owner - discard after 60 seconds (1200 ticks)
                    if (entity.f_19797_ > 1200) {
                        entity.m_146870_();
                    }
                }
            }
        }
    }

    /**
     * Read the upgrade difficulty game rule from a live ServerLevel.
     * Returns 2 if the level is missing or the rule cannot be read.
     */
    private static int readUpgradeDifficulty(ServerLevel level) {
        if (level == null) return 2;
        try {
            // The rule value is floored at 1, so 0 or a negative rule gives 1.
            return Math.max(1, level.m_46469_().m_46215_(JujutsucraftModGameRules.JUJUTSUUPGRADEDIFFICULTY));
        } catch (Exception ignored) {
            return 2;
        }
    }

    // ==================== CONFIG APPLICATION ====================

    /**
     * Apply server config to a player's Jujutsu data.
     * Called on login and after config reload.
     */
    private static void applyPlayerConfig(ServerPlayer player) {
        // A fresh snapshot is read here, since the CE multiplier is not among the cached fields.
        ServerConfig.ServerConfigSnapshot cfg = ServerConfig.snapshot();

        // CE max multiplier
        if (cfg.ceMaxMultiplier() > 0) {
            // A multiplier of 0 or less applies nothing.
            JujutsucraftModVariables.PlayerVariables vars = player.getCapability(
                    JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            if (vars == null) return;
            // Only the change from the multiplier applied last time is applied, so repeated logins
            // or reloads do not stack: 100 with 1.5 becomes 150 and stays there, and a later 2.0
            // makes it 200. A maximum set elsewhere since then is a new base and gets the whole
            // multiplier. The result is at least 1.
            CompoundTag data = player.getPersistentData();
            // The stored multiplier is used as the divisor only if the max still equals the value
            // recorded after the last application, within 0.0001; otherwise the divisor is 1.
            double applied = data.m_128441_(CE_MULTIPLIER_KEY)
                    && Math.abs(data.m_128459_(CE_MAX_SET_KEY) - vars.PlayerCursePowerMAX) < 0.0001
                    ? data.m_128459_(CE_MULTIPLIER_KEY) : 1.0;
            vars.PlayerCursePowerMAX = Math.max(1.0,
                    vars.PlayerCursePowerMAX * cfg.ceMaxMultiplier() / applied);
            // Both values are recorded after every application, so the next login or reload can
            // detect changes.
            data.m_128347_(CE_MULTIPLIER_KEY, cfg.ceMaxMultiplier());
            data.m_128347_(CE_MAX_SET_KEY, vars.PlayerCursePowerMAX);
            vars.syncPlayerVariables(player);
        }
    }

    // ==================== BODY ITEM CHECKS ====================

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Client-side use is ignored; the server alone decides and cancels.
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        ItemStack stack = event.getItemStack();
        JujutsucraftModVariables.PlayerVariables vars = sp.getCapability(
                JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;
        double tech = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;

        // The copy check looks at both technique slots, while the finger and womb rules use only
        // the active technique.
        boolean isCopyUser = isCopyTechniqueOf(vars);

        if (stack.m_150930_(JujutsucraftModItems.SUKUNA_FINGER.get())) {
            boolean isSukuna = Math.abs(tech - 1.0) < 0.0001;
            boolean isFushiguro = Math.abs(tech - 6.0) < 0.0001;
            boolean isItadori = Math.abs(tech - 21.0) < 0.0001
                    || Math.abs(tech - 68.0) < 0.0001;

            // Copy users are refused first, even when their active technique is Sukuna's or
            // Itadori's.
            if (isCopyUser) {
                // Copy users can never use the body item
                event.setCanceled(true);
                sp.m_5661_(Component.m_237115_(
                        "message.jjc_combat_overhaul_1785679175.finger_denied_copy"), true);
            } else if (!isSukuna && !isFushiguro && !isItadori) {
                // Cancel unless the server has allow_finger_all on
                if (SkillEffectConfig.getConfigDouble(sp, "allow_finger_all") != 1.0) {
                    // Only an exact 1.0 for allow_finger_all lets other characters use fingers. A
                    // denied player also loses any fingers already in the body item slot.
                    event.setCanceled(true);
                    if (vars.BodyItem != null && vars.BodyItem.m_41720_() == JujutsucraftModItems.SUKUNA_FINGER.get()) {
                        vars.BodyItem = ItemStack.f_41583_;
                        vars.syncPlayerVariables(sp);
                    }
                    sp.m_5661_(Component.m_237115_(
                            "message.jjc_combat_overhaul_1785679175.finger_denied"), true);
                }
            } else if (isItadori && vars.BodyItem != null
                    && vars.BodyItem.m_41720_() == JujutsucraftModItems.DEATH_PAINTING.get()
                    && vars.BodyItem.m_41613_() > 0) {
                // Itadori cannot take fingers while holding death paintings
                event.setCanceled(true);
                sp.m_5661_(Component.m_237115_(
                        "message.jjc_combat_overhaul_1785679175.finger_denied_by_womb"), true);
            }
        } else if (stack.m_150930_(JujutsucraftModItems.DEATH_PAINTING.get())) {
            // Death paintings follow the same pattern, with technique 10 and Itadori as the
            // allowed characters.
            boolean isChoso = Math.abs(tech - 10.0) < 0.0001;
            boolean isItadori = Math.abs(tech - 21.0) < 0.0001
                    || Math.abs(tech - 68.0) < 0.0001;

            if (isCopyUser) {
                event.setCanceled(true);
                sp.m_5661_(Component.m_237115_(
                        "message.jjc_combat_overhaul_1785679175.womb_denied_copy"), true);
            } else if (!isChoso && !isItadori) {
                // allow_womb_all works like allow_finger_all: only an exact 1.0 permits it, and a
                // denial clears any death paintings already in the slot.
                if (SkillEffectConfig.getConfigDouble(sp, "allow_womb_all") != 1.0) {
                    event.setCanceled(true);
                    if (vars.BodyItem != null && vars.BodyItem.m_41720_() == JujutsucraftModItems.DEATH_PAINTING.get()) {
                        vars.BodyItem = ItemStack.f_41583_;
                        vars.syncPlayerVariables(sp);
                    }
                    sp.m_5661_(Component.m_237115_(
                            "message.jjc_combat_overhaul_1785679175.death_painting_denied"), true);
                }
            } else if (isItadori && vars.BodyItem != null
                    && vars.BodyItem.m_41720_() == JujutsucraftModItems.SUKUNA_FINGER.get()
                    && vars.BodyItem.m_41613_() > 0) {
                // Itadori cannot take death paintings while holding fingers
                event.setCanceled(true);
                sp.m_5661_(Component.m_237115_(
                        "message.jjc_combat_overhaul_1785679175.womb_denied_by_finger"), true);
            }
        }
    }

    /**
     * True when either slot holds technique 5, 96, 113 or 114, whichever slot is active.
     */
    private static boolean isCopyTechniqueOf(JujutsucraftModVariables.PlayerVariables vars) {
        return Math.abs(vars.PlayerCurseTechnique - 5.0) < 0.0001
                || Math.abs(vars.PlayerCurseTechnique - 96.0) < 0.0001
                || Math.abs(vars.PlayerCurseTechnique - 113.0) < 0.0001
                || Math.abs(vars.PlayerCurseTechnique - 114.0) < 0.0001
                || Math.abs(vars.PlayerCurseTechnique2 - 5.0) < 0.0001
                || Math.abs(vars.PlayerCurseTechnique2 - 96.0) < 0.0001
                || Math.abs(vars.PlayerCurseTechnique2 - 113.0) < 0.0001
                || Math.abs(vars.PlayerCurseTechnique2 - 114.0) < 0.0001;
    }

    // ==================== AUTO REVERSE CURSED TECHNIQUE ====================

    private static void tryAutoRCT(ServerPlayer sp, JujutsucraftModVariables.PlayerVariables vars) {
        if (vars == null) return;
        // While auto_rct is off, only remove RCT when the M-key toggle doesn't own it.
        double enabled = SkillEffectConfig.getConfigDouble(sp, "auto_rct");
        MobEffect rct = JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get();
        boolean hasRct = sp.m_21023_(rct);
        // Any value of 0 or less disables auto RCT.
        if (enabled <= 0) {
            if (hasRct && !sp.getPersistentData().m_128471_("PRESS_M")) sp.m_21195_(rct);
            return;
        }

        boolean hurt = sp.m_21223_() < sp.m_21233_();
        double fatigue = 1.0;
        MobEffectInstance fatigueEff = sp.m_21124_(JujutsucraftModMobEffects.FATIGUE.get());
        if (fatigueEff != null) {
            int duration = fatigueEff.m_19557_();
            // Fatigue adds 0.4 per 600 ticks of remaining duration, capped at 6000 ticks: 600
            // gives 1.4, and 6000 or more gives 5.
            fatigue = 1.0 + (Math.min(Math.max(duration, 0) / 600.0, 10.0) * 0.4);
        }
        // The cost per second is 260 CE without fatigue, about 186 at 1.4 and 52 at 5, so more
        // fatigue makes healing cheaper.
        double costPerPeriod = 1.3 * (10.0 / fatigue) * 20.0;

        if (hurt) {
            // CE must exceed one second's cost. The effect is added once, and 2 health is then
            // restored each second while hurt.
            if (vars.PlayerCursePower > costPerPeriod) {
                if (!hasRct) sp.m_7292_(new MobEffectInstance(rct, Integer.MAX_VALUE, -1, true, true));
                vars.PlayerCursePower = Math.max(0, vars.PlayerCursePower - costPerPeriod);
                vars.syncPlayerVariables(sp);
                if (sp.m_21223_() < sp.m_21233_()) sp.m_5634_(2F);
            } else if (hasRct) {
                // When CE runs short, RCT is removed and the PRESS_M flag is cleared, so the
                // manual toggle is switched off too.
                sp.m_21195_(rct);
                sp.getPersistentData().m_128379_("PRESS_M", false);
            }
        } else if (hasRct) {
            // At full health the same removal happens, whether auto RCT or the manual toggle added
            // the effect.
            sp.m_21195_(rct);
            sp.getPersistentData().m_128379_("PRESS_M", false);
        }
    }

}
