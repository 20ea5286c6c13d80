// Stand-in for JujutsuCraft's JujutsucraftModGameRules: the upgrade difficulty rule.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.level.GameRules;

public class JujutsucraftModGameRules {
    public static final GameRules.Key<GameRules.IntegerValue> JUJUTSUUPGRADEDIFFICULTY = GameRules.register("jujutsuUpgradeDifficulty", 2);
}
