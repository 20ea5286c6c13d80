// Stand-in for Forge's RegisterGuiOverlaysEvent: mods add HUD overlays above a vanilla one.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final String modid;

    public RegisterGuiOverlaysEvent(String modid) { this.modid = modid; }

    /**
     * Accepts a duplicate id; Forge rejects one registered twice.
     */
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        ForgeGui.registerAbove(other, new NamedGuiOverlay(new ResourceLocation(modid, id), overlay));
    }
}
