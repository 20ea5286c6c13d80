/*
 * Sets up the mod's single Forge SimpleChannel and wraps the calls that send on it. register
 * builds the channel and adds thirty message types, each with an encoder, a constructor that reads
 * a FriendlyByteBuf as its decoder, and a handler run on the main thread; only then does it store
 * the channel in INSTANCE. Message ids come from one shared counter in registration order, so
 * client and server must run register with the same list in the same order. The four send helpers
 * all go through INSTANCE, so register must have run before any of them is called.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModMessages {

    /**
     * Null until register finishes. Every send helper dereferences it, so sending before
     * registration throws a NullPointerException.
     */
    private static SimpleChannel INSTANCE;

    /**
     * Counter behind every message id. It starts at zero, rises by one on each nextId call and is
     * never reset.
     */
    private static int id = 0;

    /**
     * Returns the current value and then increments it, so the first call gives 0 and the second
     * gives 1. The method is public, so any extra call outside register shifts the id of every
     * message registered after that call, and client and server would then disagree on the ids.
     */
    public static int nextId() {
        return id++;
    }

    /**
     * Serves as both the version this side reports and the only value it accepts from the other
     * side. The two equals predicates accept a peer only if it reports exactly this string, so
     * changing it makes sides on the old value refuse sides on the new one.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Call once during setup, before any message is sent. The order of the messageBuilder calls is
     * the wire format: on a first run TriggerSkillPacket gets id 0, RequestSkillListPacket gets 13
     * and SkillListPacket gets 14. Inserting or reordering an entry renumbers every entry after
     * it.
     */
    public static void register() {
        // The channel is named jjc_combat_overhaul_1785679175:main. The supplier gives this side's
        // version, and the two predicates decide which client and server versions are accepted.
        SimpleChannel channel = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("jjc_combat_overhaul_1785679175", "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals
        );

        // Each entry ties a class to a direction. PLAY_TO_SERVER messages are sent by the client
        // and handled on the server, and PLAY_TO_CLIENT messages go the other way. The decoder
        // constructor must read fields in exactly the order encode writes them. consumerMainThread
        // runs handle on the main game thread, not on the network thread.
        channel.messageBuilder(TriggerSkillPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(TriggerSkillPacket::encode)
                .decoder(TriggerSkillPacket::new)
                .consumerMainThread(TriggerSkillPacket::handle)
                .add();

        channel.messageBuilder(StartChargePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(StartChargePacket::encode)
                .decoder(StartChargePacket::new)
                .consumerMainThread(StartChargePacket::handle)
                .add();

        channel.messageBuilder(ChargeHoldPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ChargeHoldPacket::encode)
                .decoder(ChargeHoldPacket::new)
                .consumerMainThread(ChargeHoldPacket::handle)
                .add();

        // This is the first client-bound type. sendToPlayer, sendToTrackingChunk and sendToAll are
        // the helpers used for PLAY_TO_CLIENT messages like this one.
        channel.messageBuilder(SyncBindingsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncBindingsPacket::encode)
                .decoder(SyncBindingsPacket::new)
                .consumerMainThread(SyncBindingsPacket::handle)
                .add();

        channel.messageBuilder(SyncCombatModePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncCombatModePacket::encode)
                .decoder(SyncCombatModePacket::new)
                .consumerMainThread(SyncCombatModePacket::handle)
                .add();

        channel.messageBuilder(UpdateCooldownsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(UpdateCooldownsPacket::encode)
                .decoder(UpdateCooldownsPacket::new)
                .consumerMainThread(UpdateCooldownsPacket::handle)
                .add();

        channel.messageBuilder(ToggleCombatModePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleCombatModePacket::encode)
                .decoder(ToggleCombatModePacket::new)
                .consumerMainThread(ToggleCombatModePacket::handle)
                .add();

        channel.messageBuilder(BindSkillPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(BindSkillPacket::encode)
                .decoder(BindSkillPacket::new)
                .consumerMainThread(BindSkillPacket::handle)
                .add();

        channel.messageBuilder(UnbindSkillPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(UnbindSkillPacket::encode)
                .decoder(UnbindSkillPacket::new)
                .consumerMainThread(UnbindSkillPacket::handle)
                .add();

        channel.messageBuilder(SwapSkillsPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SwapSkillsPacket::encode)
                .decoder(SwapSkillsPacket::new)
                .consumerMainThread(SwapSkillsPacket::handle)
                .add();

        channel.messageBuilder(ClearPagePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ClearPagePacket::encode)
                .decoder(ClearPagePacket::new)
                .consumerMainThread(ClearPagePacket::handle)
                .add();

        channel.messageBuilder(ConfigSyncPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ConfigSyncPacket::encode)
                .decoder(ConfigSyncPacket::new)
                .consumerMainThread(ConfigSyncPacket::handle)
                .add();

        channel.messageBuilder(SyncConfigPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncConfigPacket::encode)
                .decoder(SyncConfigPacket::new)
                .consumerMainThread(SyncConfigPacket::handle)
                .add();

        // This entry and the next form a request/response pair. The client sends a technique
        // number, and the server's handler replies with a SkillListPacket through sendToPlayer.
        channel.messageBuilder(RequestSkillListPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestSkillListPacket::encode)
                .decoder(RequestSkillListPacket::new)
                .consumerMainThread(RequestSkillListPacket::handle)
                .add();

        channel.messageBuilder(SkillListPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SkillListPacket::encode)
                .decoder(SkillListPacket::new)
                .consumerMainThread(SkillListPacket::handle)
                .add();

        channel.messageBuilder(SyncUpgradeDifficultyPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncUpgradeDifficultyPacket::encode)
                .decoder(SyncUpgradeDifficultyPacket::new)
                .consumerMainThread(SyncUpgradeDifficultyPacket::handle)
                .add();

        channel.messageBuilder(UpdateCooldownOverridePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(UpdateCooldownOverridePacket::encode)
                .decoder(UpdateCooldownOverridePacket::new)
                .consumerMainThread(UpdateCooldownOverridePacket::handle)
                .add();

        channel.messageBuilder(SyncCooldownOverridesPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncCooldownOverridesPacket::encode)
                .decoder(SyncCooldownOverridesPacket::new)
                .consumerMainThread(SyncCooldownOverridesPacket::handle)
                .add();

        channel.messageBuilder(UpdateCostOverridePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(UpdateCostOverridePacket::encode)
                .decoder(UpdateCostOverridePacket::new)
                .consumerMainThread(UpdateCostOverridePacket::handle)
                .add();

        channel.messageBuilder(SyncCostOverridesPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncCostOverridesPacket::encode)
                .decoder(SyncCostOverridesPacket::new)
                .consumerMainThread(SyncCostOverridesPacket::handle)
                .add();

        channel.messageBuilder(UpdateEffectOverridePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(UpdateEffectOverridePacket::encode)
                .decoder(UpdateEffectOverridePacket::new)
                .consumerMainThread(UpdateEffectOverridePacket::handle)
                .add();

        channel.messageBuilder(SyncEffectOverridesPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncEffectOverridesPacket::encode)
                .decoder(SyncEffectOverridesPacket::new)
                .consumerMainThread(SyncEffectOverridesPacket::handle)
                .add();

        channel.messageBuilder(UpdateFamePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(UpdateFamePacket::encode)
                .decoder(UpdateFamePacket::new)
                .consumerMainThread(UpdateFamePacket::handle)
                .add();

        channel.messageBuilder(UpdateStrengthPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(UpdateStrengthPacket::encode)
                .decoder(UpdateStrengthPacket::new)
                .consumerMainThread(UpdateStrengthPacket::handle)
                .add();

        channel.messageBuilder(GojoTeleportPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(GojoTeleportPacket::encode)
                .decoder(GojoTeleportPacket::new)
                .consumerMainThread(GojoTeleportPacket::handle)
                .add();

        channel.messageBuilder(GojoTeleportCooldownPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(GojoTeleportCooldownPacket::encode)
                .decoder(GojoTeleportCooldownPacket::new)
                .consumerMainThread(GojoTeleportCooldownPacket::handle)
                .add();

        channel.messageBuilder(WheelSkillPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(WheelSkillPacket::encode)
                .decoder(WheelSkillPacket::new)
                .consumerMainThread(WheelSkillPacket::handle)
                .add();

        channel.messageBuilder(WheelChargeStartPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(WheelChargeStartPacket::encode)
                .decoder(WheelChargeStartPacket::new)
                .consumerMainThread(WheelChargeStartPacket::handle)
                .add();

        channel.messageBuilder(WheelChargeHoldPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(WheelChargeHoldPacket::encode)
                .decoder(WheelChargeHoldPacket::new)
                .consumerMainThread(WheelChargeHoldPacket::handle)
                .add();

        channel.messageBuilder(WheelChargeReleasePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(WheelChargeReleasePacket::encode)
                .decoder(WheelChargeReleasePacket::new)
                .consumerMainThread(WheelChargeReleasePacket::handle)
                .add();

        // The channel is published only after every add call, so the send helpers never see a
        // partly registered channel.
        INSTANCE = channel;
    }

    /**
     * For use on the client only. The message must be one of the PLAY_TO_SERVER types registered
     * above.
     */
    public static <MSG> void sendToServer(MSG message) {
        INSTANCE.sendToServer(message);
    }

    /**
     * Sends to a single player through the PLAYER distributor, whose supplier returns the given
     * player.
     */
    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /**
     * Sends to every player whose client is tracking the given chunk.
     */
    public static <MSG> void sendToTrackingChunk(MSG message, LevelChunk chunk) {
        INSTANCE.send(PacketDistributor.TRACKING_CHUNK.with(() -> chunk), message);
    }

    /**
     * Broadcasts to all connected players through the ALL distributor, which takes no argument.
     */
    public static <MSG> void sendToAll(MSG message) {
        INSTANCE.send(PacketDistributor.ALL.noArg(), message);
    }
}
