// Stand-in for Minecraft's MinecraftServer: its levels by key, player list, game rules, commands, task queue and tick.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final File worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Commands commands = new Commands();
    private long savedGameTime;

    public MinecraftServer(File worldDir) {
        this.worldDir = worldDir;
        net.minecraftforge.server.ServerLifecycleHooks.setCurrentServer(this);
        try {
            CompoundTag levelDat = NbtIo.m_128953_(new File(worldDir, "level.dat"));
            if (levelDat != null) {
                gameRules.load(levelDat.m_128469_("GameRules"));
                savedGameTime = levelDat.m_128454_("Time");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        addLevel(Level.f_46428_, "data");
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
    }

    /** Adds a dimension, its data kept under the world folder; like every dimension, it goes on from the saved game time. */
    public ServerLevel addLevel(ResourceKey<Level> key, String dataDir) {
        // A level added after ticking starts from the saved time; in Minecraft every level shares
        // the overworld's time.
        ServerLevel level = new ServerLevel(this, key, new File(worldDir, dataDir), savedGameTime);
        levels.put(key, level);
        return level;
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    public PlayerList m_6846_() { return playerList; }

    public GameRules m_129900_() { return gameRules; }

    public ServerAdvancementManager m_129889_() { return advancements; }

    public Commands m_129892_() { return commands; }

    /**
     * Always waits for the next tick; Minecraft's execute runs the task at once on the server
     * thread.
     */
    public void execute(Runnable task) { tasks.add(task); }

    /** One server tick: queued tasks, ServerTickEvent START, every level, ServerTickEvent END. */
    public void tick() {
        for (Runnable r = tasks.poll(); r != null; r = tasks.poll()) r.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Saves every level's saved data, and the game rules and game time in level.dat. */
    public void m_129885_() {
        for (ServerLevel level : levels.values()) level.m_8895_().m_78151_();
        CompoundTag levelDat = new CompoundTag();
        levelDat.m_128365_("GameRules", gameRules.m_46163_());
        levelDat.m_128356_("Time", m_129783_().m_46467_());
        try {
            NbtIo.m_128955_(levelDat, new File(worldDir, "level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
