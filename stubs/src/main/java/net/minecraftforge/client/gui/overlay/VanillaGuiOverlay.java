// Stand-in for Forge's VanillaGuiOverlay: the game's own HUD parts, in drawing order; each shows a placeholder here.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * Lists six parts; Forge's enum has many more, such as the crosshair.
 */
public enum VanillaGuiOverlay {
    PLAYER_HEALTH("player_health", "[health]", 10, 220),
    ARMOR_LEVEL("armor_level", "[armor]", 60, 220),
    FOOD_LEVEL("food_level", "[food]", 340, 220),
    HOTBAR("hotbar", "[hotbar]", 180, 230),
    EXPERIENCE_BAR("experience_bar", "[experience]", 200, 212),
    ITEM_NAME("item_name", "[item name]", 190, 200);

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id, String placeholder, int x, int y) {
        type = new NamedGuiOverlay(new ResourceLocation("minecraft", id),
                (gui, g, partialTick, w, h) -> g.m_280056_(Minecraft.m_91087_().f_91062_, placeholder, x, y, 0xFFFFFF, true));
    }

    public ResourceLocation id() { return type.id(); }

    public NamedGuiOverlay type() { return type; }
}
