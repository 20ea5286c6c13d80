// Stand-in for the JJSK add-on's MimikoProcedure: the skill list of Mimiko (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class MimikoProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Mimiko", selected);
    }
}
