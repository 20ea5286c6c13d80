// Stand-in for the JJSK add-on's HarutaProcedure: the skill list of Haruta (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class HarutaProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Haruta", selected);
    }
}
