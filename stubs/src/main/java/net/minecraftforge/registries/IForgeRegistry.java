// Stand-in for Forge's IForgeRegistry: a name-to-value registry.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    void register(ResourceLocation key, V value);

    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);

    Set<ResourceLocation> getKeys();

    static <V> IForgeRegistry<V> create() {
        return new IForgeRegistry<V>() {
            private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

            @Override
            public void register(ResourceLocation key, V value) {
                // This is never frozen and accepts entries at any time, unlike Forge's registries.
                if (entries.putIfAbsent(key, value) != null) throw new IllegalStateException("Duplicate registration " + key);
            }

            @Override
            public ResourceLocation getKey(V value) {
                for (Map.Entry<ResourceLocation, V> e : entries.entrySet()) if (e.getValue() == value) return e.getKey();
                return null;
            }

            @Override
            public V getValue(ResourceLocation key) { return entries.get(key); }

            @Override
            public Set<ResourceLocation> getKeys() { return entries.keySet(); }
        };
    }
}
