// Stand-in for the JJSK add-on's YagaProcedure: the skill list of Yaga (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class YagaProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Yaga", selected);
    }
}
