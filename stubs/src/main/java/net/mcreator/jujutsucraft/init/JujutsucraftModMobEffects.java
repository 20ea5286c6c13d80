// Stand-in for JujutsuCraft's JujutsucraftModMobEffects: the effects that the mod names, already registered.
package net.mcreator.jujutsucraft.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModMobEffects {
    public static final RegistryObject<MobEffect> COOLDOWN_TIME = reg("cooldown_time");
    public static final RegistryObject<MobEffect> COOLDOWN_TIME_COMBAT = reg("cooldown_time_combat");
    public static final RegistryObject<MobEffect> CURSED_TECHNIQUE = reg("cursed_technique");
    public static final RegistryObject<MobEffect> DEATH_PAINTING_BLOOD = reg("death_painting_blood");
    public static final RegistryObject<MobEffect> DEEP_CONCENTRATION = reg("deep_concentration");
    public static final RegistryObject<MobEffect> DOMAIN_AMPLIFICATION = reg("domain_amplification");
    public static final RegistryObject<MobEffect> DOMAIN_EXPANSION = reg("domain_expansion");
    public static final RegistryObject<MobEffect> FALLING_BLOSSOM_EMOTION = reg("falling_blossom_emotion");
    public static final RegistryObject<MobEffect> FATIGUE = reg("fatigue");
    public static final RegistryObject<MobEffect> FLY_EFFECT = reg("fly_effect");
    public static final RegistryObject<MobEffect> INFINITY_EFFECT = reg("infinity_effect");
    public static final RegistryObject<MobEffect> PROJECTION_SORCERY = reg("projection_sorcery");
    public static final RegistryObject<MobEffect> REVERSE_CURSED_TECHNIQUE = reg("reverse_cursed_technique");
    public static final RegistryObject<MobEffect> SIMPLE_DOMAIN = reg("simple_domain");
    public static final RegistryObject<MobEffect> SIX_EYES = reg("six_eyes");
    public static final RegistryObject<MobEffect> STAR_RAGE = reg("star_rage");
    public static final RegistryObject<MobEffect> SUKUNA_EFFECT = reg("sukuna_effect");
    public static final RegistryObject<MobEffect> UNSTABLE = reg("unstable");

    private static RegistryObject<MobEffect> reg(String name) {
        return RegistryObject.of(new ResourceLocation("jujutsucraft", name), ForgeRegistries.MOB_EFFECTS, new MobEffect());
    }
}
