/*
 * Checks coin trades and village demand. The farmer, librarian, armorer and wandering-trader
 * listings are read through the harness to show coins in place of emeralds, and repeated farmer
 * trades show that village demand can put an offer out of stock. VillageDemandTracker is then
 * called directly to show that demand is kept per tile and per item in server data and refills
 * with elapsed time. The last test shows that VillagerTradeRebalance leaves offers built without a
 * trader untracked and turns a throwing listing into no offer.
 */
package uk.dalmezo.bnstoolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades.ItemListing;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.neoforge.common.VillagerTradingManager;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

import uk.dalmezo.bnstoolkit.data.SpurBalance;
import uk.dalmezo.bnstoolkit.economy.VillageDemand;
import uk.dalmezo.bnstoolkit.economy.VillageDemandTracker;
import uk.dalmezo.bnstoolkit.economy.VillageTrackedMerchantOffer;
import uk.dalmezo.bnstoolkit.economy.VillagerTradeRebalance;
import uk.dalmezo.bnstoolkit.network.ServerEconomyBridge;

/** Villager and wandering trader trades in coins, and village demand (jobs 16 and 17). */
class TradeTest {
    /**
     * Dimension and item ids that VillageDemandTracker keys its stored demand by.
     */
    private static final ResourceLocation OVERWORLD = ResourceLocation.parse("minecraft:overworld");
    private static final ResourceLocation WHEAT = ResourceLocation.parse("minecraft:wheat");

    @Test
    void villagerEmeraldsBecomeSpursBevelsOrCogs() {
        Game game = new Game();
        String farmer = game.type("trades farmer");
        assertTrue(farmer.contains("20 minecraft:wheat -> 1 numismatics:spur") && farmer.contains("1 numismatics:spur -> 6 minecraft:bread"), farmer);
        String librarian = game.type("trades librarian");
        assertTrue(librarian.contains("1 numismatics:bevel -> 1 minecraft:bookshelf") && librarian.contains("3 numismatics:bevel -> 1 minecraft:name_tag"), librarian);
        String armorer = game.type("trades armorer");
        assertTrue(armorer.contains("1 numismatics:cog -> 1 minecraft:diamond_chestplate") && armorer.contains("2 numismatics:cog -> 1 minecraft:diamond_helmet"), armorer);
        assertFalse((farmer + librarian + armorer).contains("emerald"));
    }

    @Test
    void wandererTradesAreRebalancedTheSameWay() {
        String wanderer = new Game().type("trades wanderer");
        assertTrue(wanderer.contains("2 numismatics:spur -> 1 minecraft:sea_pickle") && wanderer.contains("5 numismatics:spur -> 1 minecraft:nautilus_shell")
                && wanderer.contains("32 minecraft:rotten_flesh -> 1 numismatics:spur"), wanderer);
    }

    @Test
    void aSatedVillageOffersTheCoinTradeOutOfStock() {
        Game game = new Game();
        game.type("/give minecraft:wheat 500", "trades farmer");
        // Sixteen trades use up the offer's own 16-use limit, so the seventeenth is refused.
        for (int i = 0; i < 16; i++) game.type("trade farmer 0");
        assertTrue(game.type("trade farmer 0").contains("refused: out of stock"));
        // Listing the trades again shows the offer back at 0 of 16 uses.
        assertTrue(game.type("trades farmer").contains("0: 20 minecraft:wheat -> 1 numismatics:spur (used 0/16)\n"));
        // Only nine more trades go through: 16 + 9 = 25 spurs, which matches the wheat demand the
        // tracker test below finds for one tile.
        for (int i = 0; i < 9; i++) game.type("trade farmer 0");
        assertTrue(game.type("trade farmer 0").contains("refused: out of stock"));
        assertEquals(25, SpurBalance.inventoryCoins(game.player));
        String sated = game.type("trades farmer");
        // The offer now shows out of stock at 16/16 though only 9 of its uses were traded, while
        // potatoes still show 0/16 because demand is counted per item.
        assertTrue(sated.contains("0: 20 minecraft:wheat -> 1 numismatics:spur (used 16/16) OUT OF STOCK"), sated);
        assertTrue(sated.contains("1: 26 minecraft:potato -> 1 numismatics:spur (used 0/16)\n"));
    }

    @Test
    void demandIsConsumedPerTileAndRefillsOverTime() {
        Game game = new Game();
        // Tile 0, 0 takes 25 units of wheat and refuses the 26th.
        for (int i = 0; i < 25; i++) assertTrue(VillageDemandTracker.tryConsume(game.server(), OVERWORLD, 0, 0, WHEAT));
        assertFalse(VillageDemandTracker.tryConsume(game.server(), OVERWORLD, 0, 0, WHEAT));
        // The neighbouring coordinates 1, 0 still show the full 25, so demand is kept per tile.
        assertEquals(25.0, VillageDemandTracker.queryDemand(game.server(), OVERWORLD, 1, 0, WHEAT));
        CompoundTag tile = ServerEconomyBridge.getKubeJSServerData(game.server()).getCompound("bnsVillageDemand")
                .getCompound(VillageDemandTracker.tileKey(OVERWORLD, 0, 0));
        // Backdates wheat's last update in the stored tile by 720,000 ms, which is twelve minutes.
        tile.putLong("lastUpdated:" + WHEAT, System.currentTimeMillis() - 720_000);
        // Consuming potato writes to the same tile; wheat then reads about 5, so twelve minutes
        // refilled 5 of its 25.
        assertTrue(VillageDemandTracker.tryConsume(game.server(), OVERWORLD, 0, 0, ResourceLocation.parse("minecraft:potato")));
        assertEquals(5.0, VillageDemandTracker.queryDemand(game.server(), OVERWORLD, 0, 0, WHEAT), 0.05);
        // A second query returns the same value, so querying does not consume; the 0.05 tolerance
        // absorbs time that passes during the test.
        assertEquals(5.0, VillageDemandTracker.queryDemand(game.server(), OVERWORLD, 0, 0, WHEAT), 0.05);
        // A cog has no demand to consume.
        assertFalse(VillageDemandTracker.tryConsume(game.server(), OVERWORLD, 0, 0, ResourceLocation.parse("numismatics:cog")));
        assertEquals(VillageDemand.DEFAULT_CAP, VillageDemand.capFor(ResourceLocation.parse("minecraft:cactus")));
        // Negative values round down: -1 falls in tile -1, while 64 is already in tile 1.
        assertEquals(-1, VillageDemandTracker.tileFor(-1));
        assertEquals(1, VillageDemandTracker.tileFor(64));
    }

    @Test
    void offersWithoutATraderAreUntrackedAndAThrowingListingGivesNone() {
        new Game();
        // The first level-1 farmer listing is the wheat-for-spur trade.
        ItemListing wheat = VillagerTradingManager.TRADES.get(VillagerProfession.FARMER).get(1).get(0);
        // A null trader yields a plain MerchantOffer rather than a demand-tracked one.
        MerchantOffer plain = wheat.getOffer(null, RandomSource.create());
        assertInstanceOf(MerchantOffer.class, plain);
        assertFalse(plain instanceof VillageTrackedMerchantOffer);
        assertEquals("numismatics:spur", plain.getResult().getItem().toString());

        var levels = new Int2ObjectOpenHashMap<List<ItemListing>>();
        // A listing that throws, as one that needs a live entity would.
        levels.put(1, new ArrayList<>(List.of((trader, random) -> { throw new IllegalStateException("needs a live entity"); })));
        VillagerTradeRebalance.onVillagerTrades(new VillagerTradesEvent(levels, VillagerProfession.FARMER));
        // After the rebalance handler wraps it, the throw becomes a null offer.
        assertNull(levels.get(1).get(0).getOffer(null, RandomSource.create()));
    }
}
