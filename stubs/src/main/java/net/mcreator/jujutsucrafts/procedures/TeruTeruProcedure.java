// Stand-in for the JJSK add-on's TeruTeruProcedure: the skill list of TeruTeru (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class TeruTeruProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "TeruTeru", selected);
    }
}
