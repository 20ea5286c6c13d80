// Stand-in for the JJSK add-on's UtahimeProcedure: the skill list of Utahime (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class UtahimeProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Utahime", selected);
    }
}
