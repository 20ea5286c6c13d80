// Stand-in for JujutsuCraft's mod class: loading it registers the effects and items that the mod names.
package net.mcreator.jujutsucraft;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.fml.common.Mod;

@Mod("jujutsucraft")
public class JujutsucraftMod {
    public JujutsucraftMod() {
        JujutsucraftModMobEffects.UNSTABLE.get();
        JujutsucraftModItems.SUKUNA_FINGER.get();
        MobEffects.f_19600_.getClass();
    }
}
