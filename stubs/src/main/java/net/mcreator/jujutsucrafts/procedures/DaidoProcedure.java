// Stand-in for the JJSK add-on's DaidoProcedure: the skill list of Daido (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class DaidoProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Daido", selected);
    }
}
