/*
 * Replaces the vanilla HUD status-effect strip. The HEAD injection cancels Gui.renderEffects on
 * every call and draws a custom grid in its place only while ClientCombatData reports combat mode.
 * The grid sits under the left HUD panel, is sized with HudOverlay.effectiveScale and the client
 * side setting, and shows only effects whose registry namespace is jujutsucraft or jujutsucrafts.
 * Backgrounds are drawn inside the loop, while default sprites are queued and drawn afterwards, so
 * each sprite lands on top of all the backgrounds.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;
import cn.lanvovik.jjc_combat_overhaul_1785679175.client.HudOverlay;
import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ClientConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ServerConfig;

import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Collection;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 拦截Minecraft原版的状态效果图标渲染（Gui.renderEffects）。
 * 
 * 始终取消原版渲染；战斗模式下改为在左侧HUD面板下方只绘制咒术类效果图标。
 */
@Mixin(net.minecraft.client.gui.Gui.class)
public abstract class GuiEffectsOverlayMixin {
    
    @Shadow
    protected net.minecraft.client.Minecraft f_92986_; // 原版Gui中Minecraft的字段名
    
    @Shadow
    protected int f_92977_; // gui宽度
    
    @Shadow
    protected int f_92978_; // gui高度
    
    /**
     * 拦截renderEffects方法，取消原版的状态效果渲染。
     * 
     * 如果启用了 combat mode，则改用自定义的效果图标渲染。
     * 
     * @param gui GuiGraphics渲染上下文
     * @param ci 回调信息，用于取消原版渲染
     */
    @Inject(method = "renderEffects", at = @At("HEAD"), cancellable = true)
    private void jjcCombatOverhaul_renderEffects(net.minecraft.client.gui.GuiGraphics gui, CallbackInfo ci) {
        // 无论如何，总是取消原版渲染
        ci.cancel();
        // 如果启用了 combat mode，使用自定义渲染
        if (ClientCombatData.isCombatMode()) {
            renderCombatEffects(gui);
        }
        // 未启用时什么都不显示
    }
    
    /**
     * 渲染战斗模式的状态效果图标。
     * 完全替换原版的渲染逻辑。
     */
    private void renderCombatEffects(net.minecraft.client.gui.GuiGraphics gui) {
        // Each early return below draws nothing. Because the vanilla call is already cancelled,
        // the effect strip then stays empty.
        Player player = this.f_92986_.f_91074_;
        if (player == null) return;
        if (player.m_5833_()) return; // 旁观模式不显示
        
        Collection<MobEffectInstance> effects = player.m_21220_();
        if (effects.isEmpty()) return;
        
        Screen screen = this.f_92986_.f_91080_;
        if (screen instanceof EffectRenderingInventoryScreen invScreen && invScreen.m_194018_()) {
            return; // 物品栏界面已显示效果时不显示
        }
        
        // 放在左侧HUD面板下方（位置与HudOverlay一致）
        ServerConfig.ServerConfigSnapshot config = ClientCombatData.getConfig();
        // Layout at scale 1.0: panelW 128 and panelH 112, so icons start at y = 8 + 112 + 2 = 122.
        // On the right side lx = width - 128 - 8; otherwise lx stays 8 at any scale. Math.max(1,
        // ...) keeps each size at least one pixel at tiny scales.
        float scale = HudOverlay.effectiveScale((float) config.uiScale());
        boolean right = ClientConfig.leftHudRightPosition();
        int panelW = Math.max(1, Math.round(128.0f * scale));
        int lx = right ? (this.f_92977_ - panelW - Math.max(1, Math.round(8.0f * scale))) : 8;
        int topHudY = 8;
        // 直接放在左HUD下方，保持与HudOverlay的紧凑布局
        int panelH = Math.max(1, Math.round(112.0f * scale));
        int iconStartX = lx;
        int iconStartY = topHudY + panelH + Math.max(1, Math.round(2.0f * scale));
        
        RenderSystem.enableBlend();
        
        MobEffectTextureManager textures = this.f_92986_.m_91306_();
        // Sprite draws are collected here and replayed after the loop, so every sprite paints over
        // every background tile.
        List<Runnable> deferred = Lists.newArrayListWithExpectedSize(effects.size());
        int iconIndex = 0;
        
        // Iterates a sorted copy in reverse natural order of MobEffectInstance, so the player's
        // own collection is not reordered.
        for (MobEffectInstance instance : Ordering.natural().reverse().sortedCopy(effects)) {
            MobEffect effect = instance.m_19544_();
            IClientMobEffectExtensions renderer = IClientMobEffectExtensions.of(instance);
            
            // Skips instances the client extension hides or for which m_19575_ is false. It then
            // skips those where m_19571_ is false and m_267633_(200) is true. A skipped instance
            // takes no grid slot.
            if (!renderer.isVisibleInGui(instance) || !instance.m_19575_()) continue;
            if (!instance.m_19571_() && instance.m_267633_(200)) continue;
            
            ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(effect);
            // An effect with no registry key is skipped instead of reaching the namespace check.
            if (key == null) continue;
            String ns = key.m_135827_();
            // 只显示咒术回战模组的效果
            if (!"jujutsucraft".equals(ns) && !"jujutsucrafts".equals(ns)) {
                continue;
            }
            
            // Four icons per row, on a 25-pixel pitch for 24-pixel tiles. For example, index 5
            // lands in column 1, row 1, at iconStartX + 25, iconStartY + 25. The index counts only
            // drawn icons, so filtered effects leave no gaps.
            int x = iconStartX + (iconIndex % 4) * 25;
            int y = iconStartY + (iconIndex / 4) * 25;
            iconIndex++;
            
            // m_19571_ picks which of two 24x24 regions of the container background texture is
            // drawn behind the icon.
            if (instance.m_19571_()) {
                gui.m_280218_(net.minecraft.client.gui.screens.inventory.AbstractContainerScreen.f_97725_, x, y, 165, 166, 24, 24);
            } else {
                gui.m_280218_(net.minecraft.client.gui.screens.inventory.AbstractContainerScreen.f_97725_, x, y, 141, 166, 24, 24);
            }
            
            // When the client extension reports that it drew its own icon, no default sprite is
            // queued, but the background tile has already been drawn.
            if (renderer.renderGuiIcon(instance, (net.minecraft.client.gui.Gui)(Object) this, gui, x, y, 0.0F, 1.0F)) {
                continue;
            }
            
            TextureAtlasSprite texture = textures.m_118732_(effect);
            // Copies of x and y give the lambda effectively final values. The 3-pixel inset
            // centres the 18x18 sprite in the 24x24 tile (3 + 18 + 3 = 24).
            int fx = x;
            int fy = y;
            deferred.add(() -> {
                gui.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
                gui.m_280159_(fx + 3, fy + 3, 0, 18, 18, texture);
                gui.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
            });
        }
        
        deferred.forEach(Runnable::run);
    }
}
