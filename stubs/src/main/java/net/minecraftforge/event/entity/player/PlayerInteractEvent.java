// Stand-in for Forge's PlayerInteractEvent: right-clicking with an item, cancelable.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class PlayerInteractEvent extends PlayerEvent {
    public PlayerInteractEvent(Player player) { super(player); }

    public static class RightClickItem extends PlayerInteractEvent {
        private final ItemStack stack;

        public RightClickItem(Player player, ItemStack stack) {
            super(player);
            this.stack = stack;
        }

        @Override
        public boolean isCancelable() { return true; }

        public ItemStack getItemStack() { return stack; }
    }
}
