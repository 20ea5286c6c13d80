// Stand-in for the JJSK add-on's NobaraProcedure: the skill list of Nobara (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class NobaraProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Nobara", selected);
    }
}
