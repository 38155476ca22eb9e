// Stand-in for Minecraft 1.21.1's Inventory: the player's 36 slots.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** 36 slots; stacks never grow past their item's max stack size. */
public final class Inventory {
    private final List<ItemStack> items = new ArrayList<>();

    public Inventory(Player player) {
        for (int i = 0; i < 36; i++) items.add(ItemStack.EMPTY);
    }

    public int getContainerSize() { return items.size(); }
    public ItemStack getItem(int slot) { return items.get(slot); }
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    /**
     * Puts the stack into matching stacks first, then empty slots; what fits leaves the stack.
     * Returns true when all of it fitted.
     */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack slot = items.get(i);
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                    int move = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                    if (move <= 0) continue;
                    slot.grow(move);
                    stack.shrink(move);
                } else if (pass == 1 && slot.isEmpty()) {
                    int move = Math.min(stack.getCount(), stack.getMaxStackSize());
                    ItemStack placed = stack.copy();
                    placed.setCount(move);
                    items.set(i, placed);
                    stack.shrink(move);
                }
            }
        }
        return stack.isEmpty();
    }
}
