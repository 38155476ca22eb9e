// Stand-in for Minecraft 1.21.1's VillagerTrades: a few vanilla-like listings per profession and
// for the wandering trader, priced in emeralds as in the game.
package net.minecraft.world.entity.npc;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

/** Trade listings by profession and villager level. */
public final class VillagerTrades {
    private VillagerTrades() {}

    /** Makes one offer for a trader. */
    public interface ItemListing {
        MerchantOffer getOffer(Entity trader, RandomSource random);
    }

    public static final Map<VillagerProfession, Int2ObjectMap<ItemListing[]>> TRADES = new LinkedHashMap<>();
    /** Level 1: the wandering trader's generic trades; level 2: its rare ones. */
    public static final Int2ObjectMap<ItemListing[]> WANDERING_TRADER_TRADES = new Int2ObjectOpenHashMap<>();

    static {
        // Each profession here has only two levels with a few listings, while the game fills
        // levels 1 to 5 with many more, so code that reads levels 3 to 5 finds nothing in this
        // stub.
        TRADES.put(VillagerProfession.FARMER, levels(
                new ItemListing[] { new EmeraldForItems("wheat", 20, 16), new EmeraldForItems("potato", 26, 16),
                        new ItemsForEmeralds("bread", 1, 6, 16) },
                new ItemListing[] { new EmeraldForItems("pumpkin", 6, 12), new ItemsForEmeralds("pumpkin_pie", 1, 4, 12) }));
        TRADES.put(VillagerProfession.LIBRARIAN, levels(
                new ItemListing[] { new EmeraldForItems("paper", 24, 16), new ItemsForEmeralds("bookshelf", 9, 1, 12) },
                new ItemListing[] { new EmeraldForItems("book", 4, 12), new ItemsForEmeralds("lantern", 1, 1, 12),
                        new ItemsForEmeralds("name_tag", 20, 1, 12) }));
        TRADES.put(VillagerProfession.ARMORER, levels(
                new ItemListing[] { new EmeraldForItems("coal", 15, 16), new ItemsForEmeralds("iron_helmet", 5, 1, 12) },
                new ItemListing[] { new ItemsForEmeralds("diamond_chestplate", 64, 1, 3),
                        new ItemsForEmeralds("diamond_helmet", 96, 1, 3) }));
        WANDERING_TRADER_TRADES.put(1, new ItemListing[] { new ItemsForEmeralds("sea_pickle", 2, 1, 5),
                new ItemsForEmeralds("packed_ice", 3, 1, 6), new EmeraldForItems("rotten_flesh", 32, 8) });
        WANDERING_TRADER_TRADES.put(2, new ItemListing[] { new ItemsForEmeralds("podzol", 3, 3, 4),
                new ItemsForEmeralds("nautilus_shell", 5, 1, 5) });
    }

    private static Int2ObjectMap<ItemListing[]> levels(ItemListing[]... byLevel) {
        Int2ObjectMap<ItemListing[]> map = new Int2ObjectOpenHashMap<>();
        for (int i = 0; i < byLevel.length; i++) map.put(i + 1, byLevel[i]);
        return map;
    }

    private static Item itemById(String id) { return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)); }

    /** The villager buys {@code cost} of an item for one emerald. */
    record EmeraldForItems(String item, int cost, int maxUses) implements ItemListing {
        @Override public MerchantOffer getOffer(Entity trader, RandomSource random) {
            return new MerchantOffer(new ItemCost(itemById(item), cost), Optional.empty(),
                    new ItemStack(Items.EMERALD), 0, maxUses, 2, 0.05f, 0);
        }
    }

    /** The villager sells {@code count} of an item for {@code emeralds}. */
    record ItemsForEmeralds(String item, int emeralds, int count, int maxUses) implements ItemListing {
        @Override public MerchantOffer getOffer(Entity trader, RandomSource random) {
            return new MerchantOffer(new ItemCost(Items.EMERALD, emeralds), Optional.empty(),
                    new ItemStack(itemById(item), count), 0, maxUses, 1, 0.05f, 0);
        }
    }
}
