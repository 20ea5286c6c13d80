// Stand-in for Minecraft's EffectRenderingInventoryScreen: an inventory screen that lists effects.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;

public abstract class EffectRenderingInventoryScreen extends AbstractContainerScreen {
    protected EffectRenderingInventoryScreen(Component title) { super(title); }

    /**
     * Always true here; Minecraft checks there is room beside the inventory.
     */
    public boolean m_194018_() { return true; }
}
