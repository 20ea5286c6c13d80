// Stand-in for the JJSK add-on's SukunaProcedure: the skill list of Sukuna (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class SukunaProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Sukuna", selected);
    }
}
