package uk.dalmezo.bnstoolkit.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import uk.dalmezo.bnstoolkit.economy.NumismaticsBridge;

/**
 * Totals a player's spur-equivalent holdings from carried Numismatics coins plus their banked
 * balance (via {@link uk.dalmezo.bnstoolkit.economy.NumismaticsBridge#balanceOf(Player)}). Also
 * provides helpers to take and give coins.
 */
public final class SpurBalance {
    private SpurBalance() {
    }

    /** Spur value per Numismatics denomination. */
    public static final Map<ResourceLocation, Long> COIN_VALUES;

    static {
        // Insertion order runs smallest to largest, but takeCoins and giveCoins sort explicitly,
        // so they do not rely on it.
        Map<ResourceLocation, Long> values = new LinkedHashMap<>();
        values.put(ResourceLocation.parse("numismatics:spur"), 1L);
        values.put(ResourceLocation.parse("numismatics:bevel"), 8L);
        values.put(ResourceLocation.parse("numismatics:sprocket"), 16L);
        values.put(ResourceLocation.parse("numismatics:cog"), 64L);
        values.put(ResourceLocation.parse("numismatics:crown"), 512L);
        values.put(ResourceLocation.parse("numismatics:sun"), 4096L);
        COIN_VALUES = Collections.unmodifiableMap(values);
    }

    /** Total spur equivalent: value of carried coins (see {@link #COIN_VALUES}) plus the banked balance. */
    public static long totalSpurs(Player player) {
        // Banked balance counts toward the total, but takeCoins only removes carried coins.
        return inventoryCoins(player) + NumismaticsBridge.balanceOf(player);
    }

    /** Spur value of all coins currently in the player's inventory. */
    public static long inventoryCoins(Player player) {
        Inventory inv = player.getInventory();
        long total = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            // Stacks whose item has no registry key are skipped rather than counted.
            ResourceLocation id = stack.getItemHolder().unwrapKey().map(k -> k.location()).orElse(null);
            if (id == null) {
                continue;
            }
            Long value = COIN_VALUES.get(id);
            if (value != null) {
                // value is a long, so the product is one too; 64 suns give 64 * 4096 = 262144.
                total += stack.getCount() * value;
            }
        }
        return total;
    }

    /** Total count of a specific item in carried inventory. */
    public static int countItem(Player player, ResourceLocation itemId) {
        Inventory inv = player.getInventory();
        int total = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            ResourceLocation id = stack.getItemHolder().unwrapKey().map(k -> k.location()).orElse(null);
            // A null id never equals itemId, so unkeyed stacks count as no match.
            if (itemId.equals(id)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    /**
     * Removes coins worth {@code amount} spurs, smallest denomination first, giving change back as
     * coins when a coin overshoots. Returns the spur amount withdrawn, capped at {@code amount}.
     */
    public static long takeCoins(Player player, long amount) {
        // Zero or negative amounts leave the inventory untouched.
        if (amount <= 0) {
            return 0;
        }
        long taken = 0;
        Inventory inv = player.getInventory();
        List<Map.Entry<ResourceLocation, Long>> denoms = new ArrayList<>(COIN_VALUES.entrySet());
        // Smallest first, so a larger coin is only used once the smaller ones run out.
        denoms.sort(Map.Entry.comparingByValue());
        for (Map.Entry<ResourceLocation, Long> entry : denoms) {
            long denomValue = entry.getValue();
            if (taken >= amount) {
                break;
            }
            // Rounds up, so a coin may overshoot: 10 spurs owed with only bevels takes 2 (16
            // spurs).
            long needed = (long) Math.ceil((double) (amount - taken) / denomValue);
            for (int i = 0; i < inv.getContainerSize() && needed > 0 && taken < amount; i++) {
                ItemStack stack = inv.getItem(i);
                if (stack.isEmpty()) {
                    continue;
                }
                ResourceLocation id = stack.getItemHolder().unwrapKey().map(k -> k.location()).orElse(null);
                if (id == null || !entry.getKey().equals(id)) {
                    continue;
                }
                // needed may exceed int, but the min with the stack count always fits.
                int take = (int) Math.min(stack.getCount(), needed);
                stack.shrink(take);
                taken += take * denomValue;
                needed -= take;
            }
        }
        // The overshoot comes back as change: with only a cog, amount 10 removes it and gives 54
        // spurs of coins back. If coins run short, the result is below amount and nothing is put
        // back.
        if (taken > amount) giveCoins(player, taken - amount);
        return Math.min(taken, amount);
    }

    /** Grants coins worth exactly {@code amount} spurs (largest denominations first); overflow drops. */
    public static void giveCoins(Player player, long amount) {
        if (amount <= 0) {
            return;
        }
        Inventory inv = player.getInventory();
        List<Map.Entry<ResourceLocation, Long>> denoms = new ArrayList<>(COIN_VALUES.entrySet());
        // Greedy split: 4700 = 4096 + 512 + 64 + 16 + 8 + 4 spurs, ending at 0 since the spur is
        // worth 1.
        denoms.sort((a, b) -> Long.compare(b.getValue(), a.getValue())); // largest first
        long remaining = amount;
        for (Map.Entry<ResourceLocation, Long> entry : denoms) {
            long denomValue = entry.getValue();
            int qty = (int) (remaining / denomValue);
            if (qty <= 0) {
                continue;
            }
            remaining %= denomValue;
            Item item = BuiltInRegistries.ITEM.get(entry.getKey());
            if (item == null) {
                continue;
            }
            // Splits into full stacks: 130 coins with max 64 become 64, 64 and 2.
            int max = item.getDefaultMaxStackSize();
            while (qty > 0) {
                int give = Math.min(qty, max);
                ItemStack stack = new ItemStack(item, give);
                // What does not fit in the inventory is dropped at the player rather than
                // discarded.
                if (!inv.add(stack)) {
                    player.drop(stack, false);
                }
                qty -= give;
            }
        }
    }
}
