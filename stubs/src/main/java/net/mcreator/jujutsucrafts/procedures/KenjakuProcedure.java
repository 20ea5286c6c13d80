// Stand-in for the JJSK add-on's KenjakuProcedure: the skill list of Kenjaku (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class KenjakuProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Kenjaku", selected);
    }
}
