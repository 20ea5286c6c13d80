/*
 * Defines the server-side tuning values in one Forge config spec and publishes them to registered
 * listeners as an immutable ServerConfigSnapshot record. Listeners are added with
 * registerListener. reload() builds one snapshot and passes it to each listener in registration
 * order. It runs when Forge loads or reloads this spec through the MOD-bus events, and after
 * update() has clamped and set new values.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.util.Mth;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * 服务器可调配置全部集中于此。
 * 涵盖:
 *  - 技能冷却倍率
 *  - 咒力上限倍率
 *  - 战斗 HUD UI 尺寸缩放与透明度
 *  - 技能投射物最大飞行距离
 *  - 网络同步频率
 *
 * 配置加载/热重载时 onLoad/onReload 触发 reload(),通过 update() 修改的值同样会
 * 以快照形式回调给所有已注册的监听器。
 */
@Mod.EventBusSubscriber(modid = "jjc_combat_overhaul_1785679175", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ServerConfig {

    private static final ForgeConfigSpec SPEC;

    /** 技能基础冷却倍率：作为技能原生基础冷却的乘数，1.0=原版默认。 */
    private static final ForgeConfigSpec.ConfigValue<Double> COOLDOWN_MULTIPLIER;

    /** 咒力上限倍率：作为玩家最大咒力的乘数，1.0=原版。 */
    private static final ForgeConfigSpec.ConfigValue<Double> CE_MAX_MULTIPLIER;

    /** 战斗 HUD 尺寸缩放，0.5~2.0。 */
    private static final ForgeConfigSpec.ConfigValue<Double> UI_SCALE;

    /** 战斗 HUD 透明度（0.1~1.0），默认 1，玩家可在 O 键界面自调。 */
    private static final ForgeConfigSpec.ConfigValue<Double> UI_ALPHA;

    /** S2C 网络同步频率（tick）：值越大频率越低、网络开销越小但实时性越差。 */
    private static final ForgeConfigSpec.ConfigValue<Integer> NETWORK_SYNC_TICKS;

    /** 技能投射物最大飞行距离(格),超此距离强制删除。默认 100,设 0 为不限制。 */
    private static final ForgeConfigSpec.ConfigValue<Integer> PROJECTILE_MAX_DISTANCE;

    /** 配置变更监听器：在 reload/update 后以快照回调。 */
    private static final List<Consumer<ServerConfigSnapshot>> listeners = new CopyOnWriteArrayList<>();

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // "combat" is pushed here and again below for projectileMaxDistance. Both pushes name the
        // same section, so all three keys sit under combat in the file.
        b.push("combat");
        COOLDOWN_MULTIPLIER = b.comment("技能冷却倍率:作用于技能原生基础冷却,1.0 等于原版默认。",
                        "Cooldown multiplier applied to the skill's native base cooldown, 1.0 = vanilla default.")
                .defineInRange("cooldownMultiplier", 1.0, 0.1, 10.0, Double.class);
        CE_MAX_MULTIPLIER = b.comment("咒力上限倍率:调整玩家最大咒力数值,1.0 等于原版默认。",
                        "Multiplier for the player's maximum cursed energy, 1.0 = vanilla default.")
                .defineInRange("ceMaxMultiplier", 1.0, 0.1, 10.0, Double.class);
        b.pop();

        b.push("hud");
        UI_SCALE = b.comment("战斗 HUD 尺寸缩放,1.0 = 默认尺寸。修复2:默认提升到 1.2(放大默认 HUD,与上版本大小相当;玩家可另在 O 键界面 HUD 页用本地 hudScale 微调)。",
                        "Combat HUD scale, 1.0 = default size. Default bumped to 1.2 to enlarge the default HUD.")
                .defineInRange("uiScale", 1.2, 0.5, 2.0, Double.class);
        // The 0.1..1.0 range is mirrored by the clamp in update(), so the server opacity value
        // cannot drop below 0.1 by either path.
        UI_ALPHA = b.comment("战斗 HUD 透明度(0.0 ~ 1.0),默认 1(玩家可另行在 O 键界面按元素单独调整)。",
                        "Combat HUD opacity (0.0 ~ 1.0). Default 1 (players can override per element in the O-key screen).")
                .defineInRange("uiAlpha", 1.0, 0.1, 1.0, Double.class);
        b.pop();

        b.push("combat");
        // The range is 0..500, and 0 is the no-limit value. update() has no parameter for this
        // key, so within this class it only takes the value Forge loads for the spec.
        PROJECTILE_MAX_DISTANCE = b.comment("技能投射物最大飞行距离(格),超过此距离强制删除,默认100。设为0时不限制。",
                        "Max flight distance (blocks) for skill projectiles before forced deletion. 0 = no limit.")
                .defineInRange("projectileMaxDistance", 100, 0, 500, Integer.class);
        b.pop();

        b.push("network");
        NETWORK_SYNC_TICKS = b.comment("冷却/战斗状态向客户端同步的频率(tick),越小越实时、网络开销越大。",
                        "How often cooldown/combat state syncs to the client (ticks).")
                .defineInRange("networkSyncTicks", 10, 1, 200, Integer.class);
        b.pop();

        SPEC = b.build();
    }

    private ServerConfig() {}

    public static ForgeConfigSpec spec() { return SPEC; }

    public static void reload() {
        // One snapshot is taken before the loop, so every listener receives the same values even
        // if settings change while callbacks run.
        ServerConfigSnapshot snap = snapshot();
        for (Consumer<ServerConfigSnapshot> l : listeners) {
            l.accept(snap);
        }
    }

    public static void update(double cooldownMultiplier, double ceMaxMultiplier,
                              double uiScale, double uiAlpha, int networkSyncTicks) {
        // Each bound passed to Mth.m_14008_ matches the defineInRange limits of its key. This
        // keeps values set from code inside the same range the spec enforces on load.
        COOLDOWN_MULTIPLIER.set(Mth.m_14008_(cooldownMultiplier, 0.1, 10.0));
        CE_MAX_MULTIPLIER.set(Mth.m_14008_(ceMaxMultiplier, 0.1, 10.0));
        UI_SCALE.set(Mth.m_14008_(uiScale, 0.5, 2.0));
        UI_ALPHA.set(Mth.m_14008_(uiAlpha, 0.1, 1.0));
        // An integer clamp done by hand: 0 becomes 1 and 500 becomes 200, keeping networkSyncTicks
        // within 1..200.
        NETWORK_SYNC_TICKS.set(Math.max(1, Math.min(200, networkSyncTicks)));
        // Listeners are notified only after all five values are set, so none of them sees a
        // half-updated mix.
        reload();
    }

    /**
     * Reads each ConfigValue's current value at call time. projectileMaxDistance is included even
     * though update() does not set it.
     */
    public static ServerConfigSnapshot snapshot() {
        return new ServerConfigSnapshot(
                COOLDOWN_MULTIPLIER.get(), CE_MAX_MULTIPLIER.get(),
                UI_SCALE.get(), UI_ALPHA.get(),
                NETWORK_SYNC_TICKS.get(),
                PROJECTILE_MAX_DISTANCE.get()
        );
    }

    /** 简单快照 record，避免外部直接访问 ConfigValue。 */
    public record ServerConfigSnapshot(
            double cooldownMultiplier, double ceMaxMultiplier,
            double uiScale, double uiAlpha,
            int networkSyncTicks,
            int projectileMaxDistance
    ) {}

    public static void registerListener(Consumer<ServerConfigSnapshot> l) {
        listeners.add(l);
    }

    @SubscribeEvent
    public static void onLoad(ModConfigEvent.Loading event) {
        // Loading fires on the MOD bus for each config of the mod. Comparing the spec by identity
        // keeps loads of any other config from triggering listener callbacks.
        if (event.getConfig().getSpec() == SPEC) reload();
    }

    @SubscribeEvent
    public static void onReload(ModConfigEvent.Reloading event) {
        // The same identity check as onLoad, so a reload of any other config of this mod leaves
        // the listeners untouched.
        if (event.getConfig().getSpec() == SPEC) reload();
    }
}
