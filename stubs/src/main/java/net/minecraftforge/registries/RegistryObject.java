// Stand-in for Forge's RegistryObject: filled when its register fires, or at once for JujutsuCraft's own entries.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    /** Registers the value at once, as the host mod's registries are already filled when this mod loads. */
    public static <T, U extends T> RegistryObject<U> of(ResourceLocation id, IForgeRegistry<T> registry, U value) {
        registry.register(id, value);
        RegistryObject<U> ro = new RegistryObject<>(id);
        ro.value = value;
        return ro;
    }

    void fill(T value) { this.value = value; }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }

    public ResourceLocation getId() { return id; }

    public boolean isPresent() { return value != null; }
}
