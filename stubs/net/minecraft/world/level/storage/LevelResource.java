// Stand-in for Minecraft 1.21.1's LevelResource: a folder inside the world save.
package net.minecraft.world.level.storage;

/** A path relative to the world folder. */
public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
