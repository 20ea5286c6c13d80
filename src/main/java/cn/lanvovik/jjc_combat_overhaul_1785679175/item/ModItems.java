/*
 * Registers the mod's items and its single creative tab through Forge deferred registers keyed to
 * the mod id, then attaches both registers, together with the entity registers, to an event bus.
 * The spawn egg and the tab are lazy suppliers, so neither is built until Forge fires its registry
 * events after register has attached the registers.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.item;

import cn.lanvovik.jjc_combat_overhaul_1785679175.entity.ModEntities;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "jjc_combat_overhaul_1785679175");
    
    // 注册秋雨刷怪蛋
    public static final RegistryObject<Item> AUTUMN_RAIN_SPAWN_EGG = ITEMS.register("autumn_rain_spawn_egg",
            () -> new ForgeSpawnEggItem(() -> (EntityType) ModEntities.AUTUMN_RAIN.get(), -1, -6684673, new Item.Properties()));

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(
            Registries.f_279569_, "jjc_combat_overhaul_1785679175");

    public static final RegistryObject<CreativeModeTab> RECONSTRUCTION_TAB = CREATIVE_MODE_TABS.register(
            "reconstruction",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("item_group.jjc_combat_overhaul_1785679175.reconstruction"))
                    .m_257737_(() -> new ItemStack(AUTUMN_RAIN_SPAWN_EGG.get()))
                    .m_257501_((parameters, output) -> {
                        output.m_246326_(AUTUMN_RAIN_SPAWN_EGG.get());
                    })
                    .m_257652_());

    private ModItems() {
    }

    public static void register(IEventBus eventBus) {
        // 先注册实体，再注册物品
        ModEntities.register(eventBus);
        
        ITEMS.register(eventBus);
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
