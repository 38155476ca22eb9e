// Stand-in for NeoForge 21.1's VillagerTradingManager: hands mutable copies of the vanilla trades
// to VillagerTradesEvent and WandererTradesEvent, and keeps what the listeners made of them.
package net.neoforged.neoforge.common;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.npc.VillagerTrades.ItemListing;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.neoforged.neoforge.event.village.WandererTradesEvent;

/** The trades in force, rebuilt at each server start. */
public final class VillagerTradingManager {
    private VillagerTradingManager() {}

    public static final Map<VillagerProfession, Int2ObjectMap<List<ItemListing>>> TRADES = new LinkedHashMap<>();
    public static final List<ItemListing> WANDERER_GENERIC = new ArrayList<>();
    public static final List<ItemListing> WANDERER_RARE = new ArrayList<>();

    public static void loadTrades() {
        TRADES.clear();
        VillagerTrades.TRADES.forEach((profession, levels) -> {
            // Only the levels that vanilla lists get an entry here, unlike NeoForge, which gives
            // listeners a list for each level from 1 to 5 even where none exist.
            Int2ObjectMap<List<ItemListing>> copy = new Int2ObjectOpenHashMap<>();
            levels.forEach((level, listings) -> copy.put((int) level, new ArrayList<>(Arrays.asList(listings))));
            NeoForge.EVENT_BUS.post(new VillagerTradesEvent(copy, profession));
            // Edited trades stay in this class's TRADES, whereas NeoForge writes them back into
            // VillagerTrades.TRADES.
            TRADES.put(profession, copy);
        });
        WANDERER_GENERIC.clear();
        WANDERER_GENERIC.addAll(Arrays.asList(VillagerTrades.WANDERING_TRADER_TRADES.get(1)));
        WANDERER_RARE.clear();
        WANDERER_RARE.addAll(Arrays.asList(VillagerTrades.WANDERING_TRADER_TRADES.get(2)));
        NeoForge.EVENT_BUS.post(new WandererTradesEvent(WANDERER_GENERIC, WANDERER_RARE));
    }
}
