// Stand-in for JujutsuCraft's KeyUseMainSkillMessage: the server side of its key, which runs the key's procedures
// (type 0 pressed, 1 released).
package net.mcreator.jujutsucraft.network;

import net.mcreator.jujutsucraft.procedures.KeyUseMainSkillOnKeyPressedProcedure;
import net.minecraft.world.entity.player.Player;

public class KeyUseMainSkillMessage {
    public static void pressAction(Player entity, int type, int pressedms) {
        // Runs without JujutsuCraft's check that the player's chunk is loaded.
        if (type == 0) KeyUseMainSkillOnKeyPressedProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
    }
}
