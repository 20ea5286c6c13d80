// Stand-in for Forge's RegisterKeyMappingsEvent: puts a mod's key mappings in the controls.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping mapping) { KeyMapping.register(mapping); }
}
