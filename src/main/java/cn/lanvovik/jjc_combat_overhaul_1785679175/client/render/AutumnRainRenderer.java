/*
 * Draws AutumnRainEntity with a player-shaped model, an armor layer built from two humanoid armor
 * models, and one fixed texture.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.client.render;

import cn.lanvovik.jjc_combat_overhaul_1785679175.entity.AutumnRainEntity;

import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class AutumnRainRenderer extends HumanoidMobRenderer<AutumnRainEntity, PlayerModel<AutumnRainEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("jjc_combat_overhaul_1785679175", "textures/entity/autumn_rain.png");

    public AutumnRainRenderer(EntityRendererProvider.Context ctx) {
        // 0.5f is the shadow radius passed to HumanoidMobRenderer; the armor layer is added after
        // super, once the base model exists.
        super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        this.m_115326_(new HumanoidArmorLayer(this,
                new HumanoidArmorModel(ctx.m_174023_(ModelLayers.f_171164_)),
                new HumanoidArmorModel(ctx.m_174023_(ModelLayers.f_171165_)),
                ctx.m_266367_()));
    }

    @Override
    public ResourceLocation m_5478_(AutumnRainEntity entity) {
        return TEXTURE;
    }
}
