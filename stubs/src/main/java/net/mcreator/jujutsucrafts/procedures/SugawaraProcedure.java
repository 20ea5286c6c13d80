// Stand-in for the JJSK add-on's SugawaraProcedure: the skill list of Sugawara (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class SugawaraProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Sugawara", selected);
    }
}
