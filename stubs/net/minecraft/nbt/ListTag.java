// Stand-in for Minecraft 1.21.1's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** A list of tags. */
public final class ListTag implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public boolean add(Tag tag) { return items.add(tag); }
    public Tag remove(int index) { return items.remove(index); }
    public Tag get(int index) { return items.get(index); }
    public int size() { return items.size(); }

    /** The string at index, or "" where there is none. */
    public String getString(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof StringTag s ? s.getAsString() : "";
    }

    /** Type of the elements, 0 when empty. */
    byte getElementType() { return items.isEmpty() ? 0 : items.get(0).getId(); }

    @Override public byte getId() { return 9; }
    @Override public String toString() { return items.toString(); }
}
