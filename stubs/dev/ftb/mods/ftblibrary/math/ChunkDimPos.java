// Stand-in for FTB Library's ChunkDimPos: a chunk of a dimension.
package dev.ftb.mods.ftblibrary.math;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Chunk coordinates in a dimension. */
public record ChunkDimPos(ResourceKey<Level> dimension, int x, int z) {
}
