// Stand-in for Forge's ForgeSpawnEggItem: spawns its entity type where it is used.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    /**
     * The two colors are ignored here; Forge keeps them to tint the egg.
     */
    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Properties props) {
        super(props);
        this.type = type;
    }

    public EntityType<?> getType() { return type.get(); }

    /** Spawns the entity at a point, as using the egg on a block does. */
    public Entity spawn(ServerLevel level, double x, double y, double z) {
        Entity e = type.get().m_20615_(level);
        e.m_6034_(x, y, z);
        level.m_7967_(e);
        return e;
    }
}
