// Stand-in for Minecraft 1.21.1's NBT Tag: one value of the game's tagged data.
package net.minecraft.nbt;

/** A tag; {@link #getId()} is the game's type number (3 int, 4 long, 6 double, 8 string, 9 list, 10 compound). */
public interface Tag {
    byte getId();
}
