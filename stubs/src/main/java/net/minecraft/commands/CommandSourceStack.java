// Stand-in for Minecraft's CommandSourceStack: a player running a command, with its permission level.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) { this.player = player; }

    public boolean m_6761_(int level) { return player.permissionLevel >= level; }

    public MinecraftServer m_81377_() { return player.m_20194_(); }

    public ServerPlayer m_230896_() { return player; }

    /**
     * Ignores broadcast; Minecraft's then also notifies operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) { player.m_213846_(message.get()); }

    public void m_81352_(Component message) { player.m_213846_(message); }
}
