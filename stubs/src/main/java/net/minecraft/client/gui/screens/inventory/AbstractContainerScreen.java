// Stand-in for Minecraft's AbstractContainerScreen: its inventory texture.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractContainerScreen extends Screen {
    public static final ResourceLocation f_97725_ = new ResourceLocation("textures/gui/container/inventory.png");

    /**
     * Minecraft's also takes a menu and inventory.
     */
    protected AbstractContainerScreen(Component title) { super(title); }
}
