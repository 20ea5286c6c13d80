// Stand-in for Minecraft's Registry: only a type, named by the registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
