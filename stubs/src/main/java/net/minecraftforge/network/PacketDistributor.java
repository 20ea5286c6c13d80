// Stand-in for Forge's PacketDistributor: picks the players a packet goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    public static final PacketDistributor<Supplier<ServerPlayer>> PLAYER = new PacketDistributor<>(s -> List.of(s.get()));
    /** No chunk tracking here: every player counts as tracking. */
    public static final PacketDistributor<Supplier<LevelChunk>> TRACKING_CHUNK = new PacketDistributor<>(s -> allPlayers());
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> allPlayers());

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) { this.players = players; }

    private static List<ServerPlayer> allPlayers() { return List.copyOf(ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()); }

    public PacketTarget with(T arg) { return new PacketTarget(() -> players.apply(arg)); }

    public PacketTarget noArg() { return new PacketTarget(() -> players.apply(null)); }

    public static class PacketTarget {
        public final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) { this.players = players; }
    }
}
