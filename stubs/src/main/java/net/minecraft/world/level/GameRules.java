// Stand-in for Minecraft's GameRules: integer rules by key, with their defaults.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    private final Map<Key<?>, Object> values = new HashMap<>();

    public static Key<IntegerValue> register(String name, int def) { return new Key<>(name, def); }

    public int m_46215_(Key<IntegerValue> key) { return (Integer) values.getOrDefault(key, key.def); }

    public void set(Key<IntegerValue> key, int value) { values.put(key, value); }

    public static final class Key<T> {
        private final String name;
        private final int def;

        Key(String name, int def) {
            this.name = name;
            this.def = def;
        }

        public String m_46328_() { return name; }
    }

    public static class IntegerValue {
    }
}
