// Stand-in for Minecraft's ServerPlayer: the server's player, with its permission level and advancements.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final PlayerAdvancements advancements;
    public int permissionLevel;
    /** True for the player whose client is connected in process (the host's own player). */
    public boolean hasClient;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.advancements = new PlayerAdvancements();
    }

    @Override
    public MinecraftServer m_20194_() { return server; }

    @Override
    public boolean m_20310_(int level) { return permissionLevel >= level; }

    public PlayerAdvancements m_8960_() { return advancements; }

    public void m_213846_(Component message) { m_5661_(message, false); }
}
