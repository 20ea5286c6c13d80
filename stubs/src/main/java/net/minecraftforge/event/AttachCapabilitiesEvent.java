// Stand-in for Forge's AttachCapabilitiesEvent: posted as an entity is made, so that mods attach their data.
package net.minecraftforge.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.Event;

public class AttachCapabilitiesEvent<T> extends Event {
    private final T object;
    private final java.util.List<ICapabilityProvider> providers;

    public AttachCapabilitiesEvent(T object, java.util.List<ICapabilityProvider> providers) {
        this.object = object;
        this.providers = providers;
    }

    public T getObject() { return object; }

    /**
     * The key is ignored; Forge rejects a duplicate key.
     */
    public void addCapability(ResourceLocation key, ICapabilityProvider provider) { providers.add(provider); }
}
