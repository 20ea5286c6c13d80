/*
 * Makes the provider answer requests for the player-variables capability with its own held
 * variables whenever it holds any, cancelling the original getCapability; requests for any other
 * capability, or while the field is null, fall through to the original code unchanged.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.core.Direction;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Always hands out a valid capability while the provider holds player variables.
 */
@Mixin(targets = "net.mcreator.jujutsucraft.network.JujutsucraftModVariables$PlayerVariablesProvider", remap = false)
public abstract class NativePlayerVariablesCapabilityFixMixin {

    @Shadow(remap = false)
    private JujutsucraftModVariables.PlayerVariables playerVariables;

    @Inject(method = "getCapability", at = @At("HEAD"), cancellable = true, remap = false)
    private void jjcCombatOverhaul_alwaysValidCapability(Capability<?> cap, Direction side, CallbackInfoReturnable<LazyOptional<?>> cir) {
        // Identity comparison against the capability constant; the null check keeps a missing
        // field from ever being wrapped.
        if (cap == JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY && playerVariables != null) {
            // Each call builds a fresh LazyOptional whose supplier reads the field when it is
            // resolved, not when it is created.
            cir.setReturnValue(LazyOptional.of(() -> playerVariables));
        }
    }
}
