// Stand-in for the JJSK add-on's HarmonyProcedure: the skill list of Harmony (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class HarmonyProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Harmony", selected);
    }
}
