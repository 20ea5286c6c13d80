/*
 * Registers the mod's entity types through a Forge deferred register keyed to the mod id. Its only
 * entry, autumn_rain, builds AutumnRainEntity instances in the monster category with a 0.6 by 1.8
 * hitbox. register must be given an event bus for the entry to be created.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
	public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister
			.create(ForgeRegistries.ENTITY_TYPES, "jjc_combat_overhaul_1785679175");

	public static final RegistryObject<EntityType<AutumnRainEntity>> AUTUMN_RAIN = ENTITY_TYPES.register(
			"autumn_rain",
			() -> EntityType.Builder.m_20704_(AutumnRainEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.8F)
					.m_20702_(8).m_20712_("autumn_rain"));

	public static void register(IEventBus eventBus) {
		ENTITY_TYPES.register(eventBus);
	}
}
