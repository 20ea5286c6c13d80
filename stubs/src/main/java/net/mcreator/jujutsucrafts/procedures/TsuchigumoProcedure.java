// Stand-in for the JJSK add-on's TsuchigumoProcedure: the skill list of Tsuchigumo (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class TsuchigumoProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Tsuchigumo", selected);
    }
}
