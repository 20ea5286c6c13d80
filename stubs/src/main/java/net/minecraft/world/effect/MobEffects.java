// Stand-in for Minecraft's MobEffects: Speed, Strength (+3 attack damage a level) and Health Boost (+4 max health a level).
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    /**
     * Speed adds nothing here; the game raises movement speed 20% a level.
     */
    public static final MobEffect f_19596_ = register("speed", new MobEffect(Attributes.f_22279_, "91AEAA56-376B-4498-935B-2F7F68070635", 0.0));
    public static final MobEffect f_19600_ = register("strength", new MobEffect(Attributes.f_22281_, "648D7064-6A60-4F59-8ABE-C2C23A6DD7A9", 3.0));
    public static final MobEffect f_19616_ = register("health_boost", new MobEffect(Attributes.f_22276_, "5D6F0BA2-1186-46AC-B896-C61C5CEE99CC", 4.0));

    private static MobEffect register(String name, MobEffect effect) {
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation(name), effect);
        return effect;
    }
}
