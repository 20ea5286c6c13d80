// Stand-in for JujutsuCraft's JujutsucraftModItems: the items that the mod names, already registered.
package net.mcreator.jujutsucraft.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModItems {
    public static final RegistryObject<Item> SUKUNA_FINGER = reg("sukuna_finger");
    public static final RegistryObject<Item> DEATH_PAINTING = reg("death_painting");
    public static final RegistryObject<Item> MAHORAGA_WHEEL_HELMET = reg("mahoraga_wheel_helmet");
    public static final RegistryObject<Item> INVERTED_SPEAR_OF_HEAVEN = reg("inverted_spear_of_heaven");
    public static final RegistryObject<Item> HITEN = reg("hiten");

    /**
     * Each item gets default properties, so the Sukuna finger here is not edible, unlike
     * JujutsuCraft's, which is eaten.
     */
    private static RegistryObject<Item> reg(String name) {
        return RegistryObject.of(new ResourceLocation("jujutsucraft", name), ForgeRegistries.ITEMS, new Item(new Item.Properties()));
    }
}
