/*
 * Declares the mod's client key mappings as Lazy holders and registers them when the mod event bus
 * fires RegisterKeyMappingsEvent, on the client side only. Each KeyMapping is built on the first
 * get call, and registerKeyMappings makes that call for every holder. All of them share one
 * category and the IN_GAME conflict context; six are single actions and nine are numbered skill
 * slots.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.util.Lazy;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 模组按键注册
 *
 * 定义所有客户端按键绑定
 */
@Mod.EventBusSubscriber(modid = "jjc_combat_overhaul_1785679175", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModKeyMappings {

    // 按键绑定Lazy初始化 默认H键（72）
    public static final Lazy<KeyMapping> OPEN_SKILL_BINDING = Lazy.of(() -> new KeyMapping(
            "key.jjc_combat_overhaul_1785679175.open_skill_binding",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            72,  // H键
            "key.categories.jjc_combat_overhaul_1785679175.combat"
    ));

    // 切换页码按键绑定 默认Caps Lock键
    public static final Lazy<KeyMapping> PAGE_TOGGLE = Lazy.of(() -> new KeyMapping(
            "key.jjc_combat_overhaul_1785679175.page_toggle",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            280,  // Caps Lock键
            "key.categories.jjc_combat_overhaul_1785679175.combat"
    ));

    // 战斗模式切换按键绑定 默认J键
    public static final Lazy<KeyMapping> TOGGLE_COMBAT_MODE = Lazy.of(() -> new KeyMapping(
            "key.jjc_combat_overhaul_1785679175.toggle_combat_mode",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            74,
            "key.categories.jjc_combat_overhaul_1785679175.combat"
    ));

    // 配置菜单按键绑定 默认O键
    public static final Lazy<KeyMapping> OPEN_CONFIG = Lazy.of(() -> new KeyMapping(
            "key.jjc_combat_overhaul_1785679175.open_config",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            79,
            "key.categories.jjc_combat_overhaul_1785679175.combat"
    ));

    // 五条悟瞬移鼠标按键
    public static final Lazy<KeyMapping> GOJO_TELEPORT = Lazy.of(() -> new KeyMapping(
            "key.jjc_combat_overhaul_1785679175.gojo_teleport",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE,
            3, // 鼠标按键4
            "key.categories.jjc_combat_overhaul_1785679175.combat"
    ));

    // 技能轮盘按键
    public static final Lazy<KeyMapping> SKILL_WHEEL = Lazy.of(() -> new KeyMapping(
            "key.jjc_combat_overhaul_1785679175.skill_wheel",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            96, // Default `
            "key.categories.jjc_combat_overhaul_1785679175.combat"
    ));

    // 快捷键绑定 默认1-9键
    public static final Lazy<KeyMapping>[] SKILL_KEYS = new Lazy[9];
    static {
        // idx copies the loop counter because the lambda can only capture an effectively final
        // variable; slot 0 becomes skill_1 on key 49 and slot 8 becomes skill_9 on 57.
        for (int i = 0; i < 9; i++) {
            final int idx = i;
            SKILL_KEYS[i] = Lazy.of(() -> new KeyMapping(
                    "key.jjc_combat_overhaul_1785679175.skill_" + (idx + 1),
                    KeyConflictContext.IN_GAME,
                    InputConstants.Type.KEYSYM,
                    49 + idx, // 默认1-9键 GLFW_KEY_1 = 49
                    "key.categories.jjc_combat_overhaul_1785679175.combat"
            ));
        }
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // Calling get here builds each mapping, and because Lazy caches its first result, the
        // instance registered is the same one the holder returns afterwards.
        event.register(OPEN_SKILL_BINDING.get());
        event.register(PAGE_TOGGLE.get());
        event.register(TOGGLE_COMBAT_MODE.get());
        event.register(OPEN_CONFIG.get());
        // GOJO_TELEPORT is the only mouse-button mapping; the others use KEYSYM codes.
        event.register(GOJO_TELEPORT.get());
        event.register(SKILL_WHEEL.get());
        // Registers all nine slot keys after the six single-action keys.
        for (Lazy<KeyMapping> skillKey : SKILL_KEYS) {
            event.register(skillKey.get());
        }
    }
}
