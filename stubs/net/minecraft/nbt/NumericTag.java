// Stand-in for Minecraft 1.21.1's numeric NBT tags (IntTag, LongTag, DoubleTag in one class).
package net.minecraft.nbt;

/** A number tag; reads convert between number types as the game's do. */
public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public int getAsInt() { return value.intValue(); }
    public long getAsLong() { return value.longValue(); }
    public double getAsDouble() { return value.doubleValue(); }

    @Override public byte getId() { return id; }
    @Override public String toString() { return value + (id == 4 ? "L" : id == 6 ? "d" : ""); }
}
