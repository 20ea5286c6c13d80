// Stand-in helper for the JJSK add-on's character procedures: each character has a small count of its own slots
// (3 + name length % 5, from slot 3). A slot inside it is named and costed in PlayerVariables and gives true.
package net.mcreator.jujutsucrafts.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;

public class JjskSlots {
    public static boolean probe(Entity entity, String character, double selected) {
        int n = (int) selected;
        if (n < 3 || n >= 3 + 3 + character.length() % 5) return false;
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());
        vars.PlayerSelectCurseTechnique = n;
        vars.PlayerSelectCurseTechniqueName = character + " skill " + n;
        vars.PlayerSelectCurseTechniqueCost = n * 50;
        vars.PlayerSelectCurseTechniqueCostOrgin = n * 50;
        vars.PassiveTechnique = false;
        vars.PhysicalAttack = false;
        return true;
    }
}
