// Stand-in for Minecraft's PlayerList: joins, respawns (as a new player object) and lists the players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_7755_().getString().equals(name)) return p;
        return null;
    }

    public void m_11261_(ServerPlayer player) {
        players.add(player);
        player.m_9236_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Replaces a player with a new object at spawn, posting Clone and then PlayerRespawnEvent. */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        // Always the overworld; Minecraft uses the player's respawn dimension.
        ServerLevel level = server.m_129783_();
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_7755_().getString());
        // Only these fields carry over; Minecraft's restoreFrom copies much more.
        fresh.m_20084_(old.m_20148_());
        fresh.permissionLevel = old.permissionLevel;
        fresh.hasClient = old.hasClient;
        // Fixed spot; Minecraft uses the respawn point or world spawn.
        fresh.m_6034_(0, 64, 0);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepEverything));
        ((ServerLevel) old.m_9236_()).removePlayer(old);
        players.set(players.indexOf(old), fresh);
        level.m_7967_(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepEverything));
        return fresh;
    }
}
