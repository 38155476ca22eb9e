// Stand-in for Minecraft 1.21.1's CompoundTag: named tags, with the game's lenient getters.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named tags. A getter finding nothing (or a tag of another kind) gives 0, "" or a new empty
 * tag that is not attached, as in the game.
 */
public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public boolean contains(String key) { return tags.containsKey(key); }

    public Set<String> getAllKeys() { return tags.keySet(); }
    public Tag get(String key) { return tags.get(key); }
    public void remove(String key) { tags.remove(key); }
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }

    public void putInt(String key, int value) { tags.put(key, new NumericTag((byte) 3, value)); }
    public void putLong(String key, long value) { tags.put(key, new NumericTag((byte) 4, value)); }
    public void putDouble(String key, double value) { tags.put(key, new NumericTag((byte) 6, value)); }
    public void putString(String key, String value) { tags.put(key, StringTag.valueOf(value)); }

    public int getInt(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsInt() : 0; }
    public long getLong(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsLong() : 0L; }
    public double getDouble(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsDouble() : 0.0; }
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under key when its elements are of this type (or it is empty), else a new empty list. */
    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.size() == 0 || l.getElementType() == elementType)) return l;
        return new ListTag();
    }

    @Override public byte getId() { return 10; }
    @Override public String toString() { return tags.toString(); }
}
