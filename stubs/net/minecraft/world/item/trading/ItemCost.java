// Stand-in for Minecraft 1.21.1's ItemCost: what a villager asks for in an offer.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An item and how many of it an offer costs. */
public record ItemCost(Item item, int count) {
    public ItemStack itemStack() { return new ItemStack(item, count); }
}
