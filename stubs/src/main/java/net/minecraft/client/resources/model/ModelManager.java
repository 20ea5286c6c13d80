// Stand-in for Minecraft's ModelManager: only a type.
package net.minecraft.client.resources.model;

public class ModelManager {
}
