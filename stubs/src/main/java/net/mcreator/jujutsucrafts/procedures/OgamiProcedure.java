// Stand-in for the JJSK add-on's OgamiProcedure: the skill list of Ogami (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class OgamiProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Ogami", selected);
    }
}
