/*
 * Draws a second, tinted copy of the player model over other players who have the projection
 * sorcery effect. It hooks the living-entity render method just before the pose stack is popped,
 * so the overlay inherits the body's transforms. Each renderer keeps one lazily built player model
 * and re-poses it for every player it draws. The overlay pushes its own pose level and pops it in
 * a finally block, leaving the stack as the renderer expects.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws a tinted player-shaped overlay over the normal render of any other player under the
 * projection sorcery effect, just before the renderer pops the body's flip, offset and rotation.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class NativeProjectionSorceryOutlineMixin<T extends LivingEntity> {

    /**
     * One model per renderer instance, built on first use and shared by every player that renderer
     * draws afterwards.
     */
    @Unique
    private PlayerModel<Player> jjc_combat_overhaul$cachedPlayerModel;

    /**
     * With no ordinal the hook fires before every m_85849_ call inside render, while the body's
     * transforms are still on the stack.
     */
    @Inject(method = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;m_85849_()V"))
    private void jjcCombatOverhaul_renderProjectionOutline(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, CallbackInfo ci) {
        // Non-players, players without the effect, players for whom m_20145_ is true, and the case
        // with no local player all return before the pose stack is touched.
        if (!(entity instanceof Player player)) return;

        if (!player.m_21023_(JujutsucraftModMobEffects.PROJECTION_SORCERY.get())) return;
        if (player.m_20145_()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Skip the local player
        if (player == mc.f_91074_) return;

        // Pushed here and popped in the finally block, so the overlay's extra level is removed
        // even if building or drawing the model throws.
        poseStack.m_85836_();
        
        try {
            if (jjc_combat_overhaul$cachedPlayerModel == null) {
                jjc_combat_overhaul$cachedPlayerModel = new PlayerModel<>(mc.m_167973_().m_171103_(ModelLayers.f_171162_), false);
            }
            PlayerModel<Player> model = jjc_combat_overhaul$cachedPlayerModel;

            // Because the model is shared, these two lines overwrite whatever state the previous
            // player left on it.
            model.f_102610_ = player.m_6162_();
            // Passes player.f_19797_ plus partialTick as the only nonzero argument, so the pose
            // follows the partial tick rather than jumping once per tick.
            model.m_6973_(player, 0.0f, 0.0f, player.f_19797_ + partialTick, 0.0f, 0.0f);

            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            
            // Render a solid fill but with transparency
            VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110473_(new ResourceLocation("textures/entity/steve.png")));
            
            // Use a soft blue/purple color (0.3, 0.5, 0.9) with 0.75 alpha
            model.m_7695_(poseStack, vertexConsumer, packedLight, LivingEntityRenderer.m_115338_(player, 0.0f), 0.3f, 0.5f, 0.9f, 0.75f);
            
            RenderSystem.disableBlend();
        } finally {
            poseStack.m_85849_();
        }
    }
}
