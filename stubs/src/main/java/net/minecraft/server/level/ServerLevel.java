// Stand-in for Minecraft's ServerLevel: its entities, game time, game rules and data storage, ticked by the server.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, File dataDir, long gameTime) {
        super(false);
        this.gameTime = gameTime;
        this.server = server;
        this.dimension = dimension;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public GameRules m_46469_() { return server.m_129900_(); }

    public Iterable<Entity> m_8583_() {
        ArrayList<Entity> live = new ArrayList<>();
        for (Entity e : entities) if (!e.m_213877_() || e instanceof Player) live.add(e);
        return live;
    }

    public Entity m_8791_(UUID id) {
        for (Entity e : entities) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    public void removePlayer(Entity player) { entities.remove(player); }

    /** Advances the game time and ticks every entity; removed entities leave the level. */
    public void tick() {
        // Each level counts its own time; Minecraft's other dimensions read the overworld's.
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) if (!e.m_213877_()) e.m_8119_();
        entities.removeIf(e -> e.m_213877_() && !(e instanceof Player));
    }
}
