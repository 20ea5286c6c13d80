// Stand-in for Minecraft's EntityType: a factory with a name and a size.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * With no factory, m_20615_ throws here; the game's player type creates nothing and gives
     * null.
     */
    public static final EntityType<Entity> f_20532_ = new EntityType<>(null, MobCategory.MISC, "player", 0.6F, 1.8F);
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final String name;
    private final float width, height;

    EntityType(EntityFactory<T> factory, MobCategory category, String name, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public T m_20615_(Level level) { return factory.m_20721_(this, level); }

    public float m_20678_() { return width; }

    public float m_20679_() { return height; }

    @Override
    public String toString() { return name; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The range is ignored; the game keeps it as the tracking range for clients.
         */
        public Builder<T> m_20702_(int range) { return this; }

        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, category, name, width, height); }
    }
}
