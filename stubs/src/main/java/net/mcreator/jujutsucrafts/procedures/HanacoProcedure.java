// Stand-in for the JJSK add-on's HanacoProcedure: the skill list of Hanaco (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class HanacoProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Hanaco", selected);
    }
}
