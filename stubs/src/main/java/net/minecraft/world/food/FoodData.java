// Stand-in for Minecraft's FoodData: a full food bar.
package net.minecraft.world.food;

public class FoodData {
    /**
     * Always 20 here; Minecraft tracks the level.
     */
    public int m_38702_() { return 20; }
}
