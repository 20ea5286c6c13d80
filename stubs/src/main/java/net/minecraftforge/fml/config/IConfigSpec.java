// Stand-in for Forge's IConfigSpec: the type of a config spec.
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
}
