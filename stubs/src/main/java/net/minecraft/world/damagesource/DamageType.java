// Stand-in for Minecraft's DamageType: only a type, named by its ResourceKey.
package net.minecraft.world.damagesource;

public class DamageType {
}
