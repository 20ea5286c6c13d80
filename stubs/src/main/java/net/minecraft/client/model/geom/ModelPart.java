// Stand-in for Minecraft's ModelPart: only a type; models are not rebuilt.
package net.minecraft.client.model.geom;

public class ModelPart {
}
