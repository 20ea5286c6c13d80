// Stand-in for the JJSK add-on's HazenokiProcedure: the skill list of Hazenoki (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class HazenokiProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Hazenoki", selected);
    }
}
