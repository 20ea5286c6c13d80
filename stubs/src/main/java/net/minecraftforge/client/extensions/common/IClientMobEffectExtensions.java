// Stand-in for Forge's IClientMobEffectExtensions: the default, visible and drawn by the game.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.effect.MobEffectInstance;

public interface IClientMobEffectExtensions {
    IClientMobEffectExtensions DEFAULT = new IClientMobEffectExtensions() { };

    /**
     * Always DEFAULT here; Forge returns the effect's registered client extensions.
     */
    static IClientMobEffectExtensions of(MobEffectInstance instance) { return DEFAULT; }

    default boolean isVisibleInGui(MobEffectInstance instance) { return true; }

    default boolean renderGuiIcon(MobEffectInstance instance, Gui gui, GuiGraphics g, int x, int y, float z, float alpha) { return false; }
}
