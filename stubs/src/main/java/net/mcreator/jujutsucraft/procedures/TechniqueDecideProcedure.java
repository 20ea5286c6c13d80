// Stand-in for JujutsuCraft's TechniqueDecideProcedure: records the decided skill's name, cost and kind in
// PlayerVariables.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;

public class TechniqueDecideProcedure {
    public static void execute(Entity entity, boolean passive, boolean physical, double cost, double playerCT, double playerSelect, String name) {
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());
        vars.PassiveTechnique = passive;
        vars.PhysicalAttack = physical;
        vars.PlayerSelectCurseTechniqueCost = cost;
        vars.PlayerSelectCurseTechniqueCostOrgin = cost;
        vars.PlayerSelectCurseTechniqueName = name;
    }
}
