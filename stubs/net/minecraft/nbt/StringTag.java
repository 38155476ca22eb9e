// Stand-in for Minecraft 1.21.1's StringTag.
package net.minecraft.nbt;

/** A string tag. */
public final class StringTag implements Tag {
    private final String value;

    /**
     * Null is kept here; the game's StringTag refuses null.
     */
    private StringTag(String value) { this.value = value; }

    public static StringTag valueOf(String value) { return new StringTag(value); }

    public String getAsString() { return value; }

    @Override public byte getId() { return 8; }
    @Override public String toString() { return '"' + value + '"'; }
}
