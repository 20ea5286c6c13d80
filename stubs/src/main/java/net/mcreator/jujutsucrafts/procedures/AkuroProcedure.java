// Stand-in for the JJSK add-on's AkuroProcedure: the skill list of Akuro (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class AkuroProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Akuro", selected);
    }
}
