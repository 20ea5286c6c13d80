// Stand-in for the JJSK add-on's UraumeProcedure: the skill list of Uraume (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class UraumeProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Uraume", selected);
    }
}
