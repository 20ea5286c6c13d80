// Stand-in for Minecraft's Item: only its identity and stack size.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(Properties properties) { this.maxStackSize = properties.maxStackSize; }

    @Override
    public Item m_5456_() { return this; }

    public static class Properties {
        int maxStackSize = 64;
    }
}
