// Stand-in for JujutsuCraft's JujutsucraftModMobEffects: the effects that the mod names, already registered.
package net.mcreator.jujutsucraft.init;

import net.minecraft.resources.ResourceLocation;
import net.mcreator.jujutsucraft.procedures.ProcedureLog;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModMobEffects {
    public static final RegistryObject<MobEffect> BRAIN_DAMAGE = reg("brain_damage", new MobEffect());
    public static final RegistryObject<MobEffect> COOLDOWN_TIME = reg("cooldown_time", new MobEffect());
    public static final RegistryObject<MobEffect> COOLDOWN_TIME_COMBAT = reg("cooldown_time_combat", new MobEffect());
    /** The technique named by the entity's "skill" runs to its end in one tick, printing its line; JujutsuCraft's own skill procedures are not rebuilt. */
    public static final RegistryObject<MobEffect> CURSED_TECHNIQUE = reg("cursed_technique", new MobEffect() {
        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            ProcedureLog.print("CursedTechniqueEffect", entity);
            entity.getPersistentData().m_128347_("skill", 0);
            entity.m_21195_(this);
        }
    });
    public static final RegistryObject<MobEffect> DEATH_PAINTING_BLOOD = reg("death_painting_blood", new MobEffect());
    public static final RegistryObject<MobEffect> DEEP_CONCENTRATION = reg("deep_concentration", new MobEffect());
    public static final RegistryObject<MobEffect> DOMAIN_AMPLIFICATION = reg("domain_amplification", new MobEffect());
    public static final RegistryObject<MobEffect> DOMAIN_EXPANSION = reg("domain_expansion", new MobEffect());
    public static final RegistryObject<MobEffect> FALLING_BLOSSOM_EMOTION = reg("falling_blossom_emotion", new MobEffect());
    public static final RegistryObject<MobEffect> FATIGUE = reg("fatigue", new MobEffect());
    public static final RegistryObject<MobEffect> FLY_EFFECT = reg("fly_effect", new MobEffect());
    public static final RegistryObject<MobEffect> INFINITY_EFFECT = reg("infinity_effect", new MobEffect());
    public static final RegistryObject<MobEffect> PROJECTION_SORCERY = reg("projection_sorcery", new MobEffect());
    public static final RegistryObject<MobEffect> REVERSE_CURSED_TECHNIQUE = reg("reverse_cursed_technique", new MobEffect());
    public static final RegistryObject<MobEffect> SIMPLE_DOMAIN = reg("simple_domain", new MobEffect());
    public static final RegistryObject<MobEffect> SIX_EYES = reg("six_eyes", new MobEffect());
    public static final RegistryObject<MobEffect> STAR_RAGE = reg("star_rage", new MobEffect());
    public static final RegistryObject<MobEffect> SUKUNA_EFFECT = reg("sukuna_effect", new MobEffect());
    public static final RegistryObject<MobEffect> UNSTABLE = reg("unstable", new MobEffect());

    private static RegistryObject<MobEffect> reg(String name, MobEffect effect) {
        return RegistryObject.of(new ResourceLocation("jujutsucraft", name), ForgeRegistries.MOB_EFFECTS, effect);
    }
}
