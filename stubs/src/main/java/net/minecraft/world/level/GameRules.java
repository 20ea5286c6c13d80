// Stand-in for Minecraft's GameRules: integer rules by key, with their defaults.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;

public class GameRules {
    private final Map<String, Integer> values = new HashMap<>();

    public static Key<IntegerValue> register(String name, int def) { return new Key<>(name, def); }

    public int m_46215_(Key<IntegerValue> key) { return values.getOrDefault(key.name, key.def); }

    public void set(Key<IntegerValue> key, int value) { values.put(key.name, value); }

    /** The rules as level.dat keeps them. */
    public CompoundTag m_46163_() {
        CompoundTag tag = new CompoundTag();
        // Writes only rules set here, as ints; Minecraft writes every rule, each as a string.
        values.forEach(tag::m_128405_);
        return tag;
    }

    public void load(CompoundTag tag) {
        for (String name : tag.m_128431_()) values.put(name, tag.m_128451_(name));
    }

    public static final class Key<T> {
        private final String name;
        private final int def;

        Key(String name, int def) {
            this.name = name;
            this.def = def;
        }
    }

    public static class IntegerValue {
    }
}
