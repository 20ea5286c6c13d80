// Stand-in for Minecraft's DimensionDataStorage: loads each SavedData through the mod's load constructor and saves it to <name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final File dir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(File dir) { this.dir = dir; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            try {
                CompoundTag root = NbtIo.m_128953_(new File(dir, name + ".dat"));
                data = root != null ? load.apply(root.m_128469_("data")) : create.get();
            } catch (IOException e) {
                // A read error throws here; Minecraft logs it and falls back to a fresh instance.
                throw new UncheckedIOException(e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    public void m_78151_() {
        dir.mkdirs();
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().m_77764_()) continue;
            CompoundTag root = new CompoundTag();
            // No DataVersion is written beside data, unlike Minecraft.
            root.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
            try {
                NbtIo.m_128955_(root, new File(dir, e.getKey() + ".dat"));
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            e.getValue().m_77760_(false);
        }
    }
}
