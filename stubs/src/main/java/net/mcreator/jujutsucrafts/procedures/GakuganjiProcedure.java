// Stand-in for the JJSK add-on's GakuganjiProcedure: the skill list of Gakuganji (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class GakuganjiProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Gakuganji", selected);
    }
}
