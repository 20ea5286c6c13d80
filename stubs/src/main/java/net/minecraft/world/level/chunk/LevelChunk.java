// Stand-in for Minecraft's LevelChunk: only a type here.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
