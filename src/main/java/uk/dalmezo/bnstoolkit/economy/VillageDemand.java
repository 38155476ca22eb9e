package uk.dalmezo.bnstoolkit.economy;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Item-cap table for village demand smoothing. Caps are the units of an
 * item a village tile holds when fully stocked. Each item has its own cap.
 *
 * <p>Stock refills over time at {@link #REFRESH_PER_SECOND} × cap units
 * per second per tile.
 */
public final class VillageDemand {
    private VillageDemand() {}

    /** Default cap for items the table doesn't explicitly list. */
    public static final int DEFAULT_CAP = 12;

    /** Per-tile grid edge in blocks. 64 = 4 chunks. */
    public static final int TILE_EDGE = 64;

    /** Caps per item id. Consumption and refill are tracked in
     *  {@link uk.dalmezo.bnstoolkit.economy.VillageDemandTracker}. */
    private static final Map<ResourceLocation, Integer> CAPS = new HashMap<>();
    static {
        // CAPS is written only during class initialization and is read-only afterwards. An id that
        // ResourceLocation.parse rejects makes initialization of this class fail.
        put("minecraft:wheat", 25);
        put("minecraft:potato", 25);
        put("minecraft:carrot", 25);
        put("minecraft:beetroot", 20);
        put("minecraft:pumpkin", 15);
        put("minecraft:melon", 15);
        put("minecraft:apple", 10);
        put("minecraft:paper", 20);
        put("minecraft:wheat_seeds", 25);
        put("minecraft:sugar_cane", 25);
        put("minecraft:bamboo", 20);
        for (String colour : new String[]{"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
                "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"}) {
            put("minecraft:" + colour + "_wool", 20);
        }
        put("minecraft:string", 25);
        put("minecraft:leather", 18);
        put("minecraft:rabbit_hide", 12);
        put("minecraft:scute", 4);
        put("minecraft:feather", 15);
        put("minecraft:chicken", 20);
        put("minecraft:rabbit", 12);
        put("minecraft:porkchop", 18);
        put("minecraft:beef", 18);
        put("minecraft:mutton", 18);
        put("minecraft:cod", 22);
        put("minecraft:salmon", 22);
        put("minecraft:tropical_fish", 8);
        put("minecraft:pufferfish", 8);
        put("minecraft:carrot_on_a_stick", 5);
        put("minecraft:rotten_flesh", 15);
        put("minecraft:gunpowder", 10);
        put("minecraft:bone", 12);
        put("minecraft:spider_eye", 10);
        put("minecraft:ender_pearl", 4);
        put("minecraft:blaze_powder", 6);
        put("minecraft:coal", 20);
        put("minecraft:iron_ingot", 6);
        put("minecraft:gold_ingot", 6);
        put("minecraft:lapis_lazuli", 12);
        put("minecraft:redstone", 12);
        put("minecraft:diamond", 1);
        put("minecraft:emerald", 4);
        put("minecraft:amethyst_shard", 8);
        put("minecraft:netherite_ingot", 1);
        put("minecraft:stone", 25);
        put("minecraft:cobblestone", 25);
        put("minecraft:granite", 20);
        put("minecraft:diorite", 20);
        put("minecraft:andesite", 20);
        put("minecraft:terracotta", 15);
        put("minecraft:quartz", 12);
        put("minecraft:nether_quartz_ore", 8);
        put("minecraft:sand", 18);
        put("minecraft:gravel", 20);
        put("minecraft:clay_ball", 18);
        put("minecraft:clay", 15);
        put("minecraft:flint", 12);
        put("minecraft:stick", 25);
        put("minecraft:glass", 15);
        put("minecraft:glass_pane", 15);
        put("minecraft:oak_planks", 25);
        put("minecraft:spruce_planks", 25);
        put("minecraft:birch_planks", 25);
        put("minecraft:jungle_planks", 25);
        put("minecraft:acacia_planks", 25);
        put("minecraft:dark_oak_planks", 25);
        put("minecraft:mangrove_planks", 25);
        put("minecraft:cherry_planks", 25);
        put("minecraft:crimson_planks", 18);
        put("minecraft:warped_planks", 18);
        put("minecraft:book", 8);
        put("minecraft:written_book", 4);
        put("minecraft:ink_sac", 10);
        put("minecraft:glow_ink_sac", 8);
        // Numismatics currency items get a 0 cap, so a village tile never
        // holds any stock of them.
        put("numismatics:spur", 0);
        put("numismatics:bevel", 0);
        put("numismatics:sprocket", 0);
        put("numismatics:cog", 0);
        put("numismatics:crown", 0);
        put("numismatics:sun", 0);
    }

    /**
     * A repeated id overwrites the earlier cap.
     */
    private static void put(String id, int cap) {
        CAPS.put(ResourceLocation.parse(id), cap);
    }

    /** Returns the unit cap for an item. Unknown items get {@link #DEFAULT_CAP}. */
    public static int capFor(ResourceLocation itemId) {
        // This needs an exact id match; any unlisted item gets 12.
        return CAPS.getOrDefault(itemId, DEFAULT_CAP);
    }

    /** Refresh rate: units per second per cap-unit, so an empty stock refills
     *  to its full cap in one hour (25 → 1 unit/2.4 min). */
    public static final double REFRESH_PER_SECOND =
        1.0 / 3600.0; // 1 unit per cap per hour
}
