// Stand-in for the JJSK add-on's MammothProcedure: the skill list of Mammoth (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class MammothProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Mammoth", selected);
    }
}
