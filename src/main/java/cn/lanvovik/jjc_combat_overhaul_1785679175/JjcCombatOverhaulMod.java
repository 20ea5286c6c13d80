/*
 * Starts the mod when it is loaded. The constructor registers items on the mod event bus and
 * registers both config specs. Two static handlers on the same mod bus finish setup later. Common
 * setup queues the network registration, and attribute creation gives the Autumn Rain entity type
 * its attribute set.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175;

import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ClientConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ServerConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.entity.AutumnRainEntity;
import cn.lanvovik.jjc_combat_overhaul_1785679175.entity.ModEntities;
import cn.lanvovik.jjc_combat_overhaul_1785679175.item.ModItems;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ModMessages;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Mod entry point: registers the entity, item and creative tab registers, both configs, the
 * network channel and the Autumn Rain attributes.
 */
@Mod("jjc_combat_overhaul_1785679175")
@Mod.EventBusSubscriber(modid = "jjc_combat_overhaul_1785679175", bus = Mod.EventBusSubscriber.Bus.MOD)
public class JjcCombatOverhaulMod {
    public JjcCombatOverhaulMod() {
        // The mod event bus comes from the loading context of this mod, so the item registration
        // runs as part of this mod's loading.
        ModItems.register(FMLJavaModLoadingContext.get().getModEventBus());
        // The server spec and the client spec are registered under their own config types, so each
        // side reads its own file.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ServerConfig.spec());
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.spec());
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the channel registration until after the parallel setup phase, so it
        // does not run at the same time as other mods' setup work.
        event.enqueueWork(ModMessages::register);
    }

    @SubscribeEvent
    public static void onEntityAttributes(EntityAttributeCreationEvent event) {
        // The registry object is read inside this event, not at class load, so the entity type it
        // refers to has already been registered by the time get() is called.
        event.put(ModEntities.AUTUMN_RAIN.get(), AutumnRainEntity.createAttributes().m_22265_());
    }
}
