// Stand-in for Minecraft's LocalPlayer: the client's own player object, kept in step with the server player each
// tick (health, effects, JujutsuCraft variables, permission, game mode and flight), as the game's own sync does.
package net.minecraft.client.player;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private int permissionLevel;
    private float maxHealth = 20;

    public LocalPlayer(ClientLevel level, String name) { super(level, name); }

    @Override
    public boolean m_20310_(int level) { return permissionLevel >= level; }

    /**
     * A stored value; Minecraft reads max health from the player's attributes.
     */
    @Override
    public float m_21233_() { return maxHealth; }

    public void syncFrom(ServerPlayer server) {
        m_20084_(server.m_20148_());
        m_6034_(server.m_20185_(), server.m_20186_(), server.m_20189_());
        permissionLevel = server.permissionLevel;
        creative = server.m_7500_();
        spectator = server.m_5833_();
        m_150110_().f_35935_ = server.m_150110_().f_35935_;
        m_150110_().f_35936_ = server.m_150110_().f_35936_;
        maxHealth = server.m_21233_();
        m_21153_(server.m_21223_());
        m_21221_().clear();
        for (MobEffectInstance e : server.m_21220_())
            m_21221_().put(e.m_19544_(), new MobEffectInstance(e.m_19544_(), e.m_19557_(), e.m_19564_(), e.m_19571_(), e.m_19572_(), e.m_19575_()));
        server.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables())
                .copyTo(getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables()));
    }
}
