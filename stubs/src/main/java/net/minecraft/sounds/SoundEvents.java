// Stand-in for Minecraft's SoundEvents: the sounds that the mod plays.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_144245_ = new SoundEvent("block.amethyst_block.hit");
    public static final SoundEvent f_11887_ = new SoundEvent("block.enchantment_table.use");
    public static final net.minecraft.core.Holder.Reference<SoundEvent> f_12490_ = new net.minecraft.core.Holder.Reference<>(new SoundEvent("ui.button.click"));
}
