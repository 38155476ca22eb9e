// Stand-in for Minecraft 1.21.1's Item: a registered kind of item with its stack size.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

/** A kind of item; its id is its key in BuiltInRegistries.ITEM. */
public class Item {
    private final int maxStackSize;

    public Item(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public Holder<Item> builtInRegistryHolder() { return BuiltInRegistries.ITEM.holder(this); }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
