// Stand-in for the JJSK add-on's UiuiProcedure: the skill list of Uiui (see JjskSlots).
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;

public class UiuiProcedure {
    public static boolean execute(Entity entity, double selected) {
        return JjskSlots.probe(entity, "Uiui", selected);
    }
}
