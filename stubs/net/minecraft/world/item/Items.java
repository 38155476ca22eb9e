// Stand-in for Minecraft 1.21.1's Items: the vanilla items the mod, the trades and the start name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

/** Vanilla items. */
public final class Items {
    private Items() {}

    public static final Item AIR = register("air", 64);
    public static final Item EMERALD = register("emerald", 64);

    static {
        for (String id : new String[] {
                "diamond", "diamond_block", "netherite_ingot", "ancient_debris", "wheat", "potato", "bread",
                "pumpkin", "pumpkin_pie", "paper", "book", "bookshelf", "lantern", "coal", "sea_pickle",
                "packed_ice", "podzol", "nautilus_shell", "rotten_flesh", "redstone" }) {
            register(id, 64);
        }
        for (String id : new String[] { "name_tag", "iron_helmet", "diamond_chestplate", "diamond_helmet" }) {
            register(id, 1);
        }
    }

    private static Item register(String id, int maxStackSize) {
        return BuiltInRegistries.ITEM.register("minecraft:" + id, new Item(maxStackSize));
    }

    /** Makes sure the items above are registered. */
    public static void bootstrap() {
    }
}
