// Stand-in for Minecraft's Options: the hotbar slot keys and the hide-GUI switch.
package net.minecraft.client;

public class Options {
    public final KeyMapping[] f_92056_ = new KeyMapping[9];
    public boolean f_92063_;

    public Options() {
        for (int i = 0; i < 9; i++) {
            f_92056_[i] = new KeyMapping("key.hotbar." + (i + 1), 49 + i, "key.categories.inventory");
            KeyMapping.register(f_92056_[i]);
        }
    }
}
