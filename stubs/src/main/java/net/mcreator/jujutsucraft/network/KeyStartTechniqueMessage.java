// Stand-in for JujutsuCraft's KeyStartTechniqueMessage: the server side of its key, which runs the key's procedures
// (type 0 pressed, 1 released).
package net.mcreator.jujutsucraft.network;

import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyReleasedProcedure;
import net.minecraft.world.entity.player.Player;

public class KeyStartTechniqueMessage {
    public static void pressAction(Player entity, int type, int pressedms) {
        // Runs without JujutsuCraft's check that the player's chunk is loaded.
        if (type == 0) KeyStartTechniqueOnKeyPressedProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
        else KeyStartTechniqueOnKeyReleasedProcedure.execute(entity);
    }
}
