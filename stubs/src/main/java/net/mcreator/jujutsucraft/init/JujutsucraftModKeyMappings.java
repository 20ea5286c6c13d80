// Stand-in for JujutsuCraft's JujutsucraftModKeyMappings: its key mappings that the mod names, put in the controls
// when the mod bus asks for key mappings.
package net.mcreator.jujutsucraft.init;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jujutsucraft", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class JujutsucraftModKeyMappings {
    /**
     * These mappings only register with the controls and send nothing to the server, unlike
     * JujutsuCraft, whose key mappings send the matching key message to the server when the key
     * changes state.
     */
    public static final KeyMapping KEY_START_TECHNIQUE = key("key_start_technique", 82);
    public static final KeyMapping KEY_RESET_TECHNIQUE = key("key_reset_technique", 90);
    public static final KeyMapping KEY_USE_MAIN_SKILL = key("key_use_main_skill", 88);
    public static final KeyMapping KEY_REVERSE_CURSED_TECHNIQUE = key("key_reverse_cursed_technique", 77);
    public static final KeyMapping KEY_DOMAIN_AMPLIFICATION = key("key_domain_amplification", 86);
    public static final KeyMapping KEY_SIMPLE_DOMAIN = key("key_simple_domain", 67);
    public static final KeyMapping KEY_SWITCH_CURSED_TECHNIQUE = key("key_switch_cursed_technique", 66);

    private static KeyMapping key(String name, int code) {
        return new KeyMapping("key.jujutsucraft." + name, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, code, "key.categories.jujutsucraft");
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(KEY_START_TECHNIQUE);
        event.register(KEY_RESET_TECHNIQUE);
        event.register(KEY_USE_MAIN_SKILL);
        event.register(KEY_REVERSE_CURSED_TECHNIQUE);
        event.register(KEY_DOMAIN_AMPLIFICATION);
        event.register(KEY_SIMPLE_DOMAIN);
        event.register(KEY_SWITCH_CURSED_TECHNIQUE);
    }
}
