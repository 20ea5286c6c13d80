// Stand-in for JujutsuCraft's KeyChangeTechniqueMessage: the server side of its key, which runs the key's procedures
// (type 0 pressed, 1 released).
package net.mcreator.jujutsucraft.network;

import net.mcreator.jujutsucraft.procedures.ProcedureLog;
import net.minecraft.world.entity.player.Player;

public class KeyChangeTechniqueMessage {
    public static void pressAction(Player entity, int type, int pressedms) {
        if (type == 0) ProcedureLog.print("KeyChangeTechniqueMessage", entity);
    }
}
