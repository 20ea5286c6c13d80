// Stand-in for Forge's ForgeConfigSpec: values kept in a TOML file through night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;
import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    /** Binds the spec to its loaded file; missing or invalid values are corrected to their defaults and saved. */
    public void setConfig(CommentedFileConfig config) {
        this.config = config;
        for (ConfigValue<?> v : values) {
            if (!v.validator.test(v.convert(config.get(v.path)))) config.set(v.path, v.def);
            if (v.comment != null) config.setComment(v.path, v.comment);
        }
        // Saves on every bind, even with nothing fixed; Forge saves only after correcting, and
        // also drops keys the spec does not define.
        config.save();
    }

    public static class Builder {
        private final Deque<String> path = new ArrayDeque<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.addLast(name);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public <V extends Comparable<? super V>> ConfigValue<V> defineInRange(String name, V def, V min, V max, Class<V> cls) {
            return add(new ConfigValue<>(path(name), def, cls,
                    o -> cls.isInstance(o) && cls.cast(o).compareTo(min) >= 0 && cls.cast(o).compareTo(max) <= 0));
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(path(name), def));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String name, T def) {
            Class<T> cls = (Class<T>) def.getClass();
            return add(new ConfigValue<>(path(name), def, cls, cls::isInstance));
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return p;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new ArrayList<>(values)); }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T def;
        final Class<T> cls;
        final Predicate<Object> validator;
        String comment;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T def, Class<T> cls, Predicate<Object> validator) {
            this.path = path;
            this.def = def;
            this.cls = cls;
            this.validator = validator;
        }

        /** TOML reads whole numbers as Integer or Long; the value's own number type is given back. */
        Object convert(Object raw) {
            if (raw instanceof Number n && cls == Double.class) return n.doubleValue();
            if (raw instanceof Number n && cls == Integer.class) return n.intValue();
            return raw;
        }

        public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            // Reads the config on every call; Forge caches the value until the config reloads or
            // set is called.
            return cls.cast(convert(spec.config.get(path)));
        }

        public void set(T value) {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot set config value before config is loaded.");
            spec.config.set(path, value);
        }

        public void save() { spec.config.save(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) { super(path, def, Boolean.class, Boolean.class::isInstance); }
    }
}
