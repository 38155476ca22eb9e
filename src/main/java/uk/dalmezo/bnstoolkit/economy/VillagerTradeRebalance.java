package uk.dalmezo.bnstoolkit.economy;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.neoforged.neoforge.event.village.WandererTradesEvent;

import uk.dalmezo.bnstoolkit.BnsToolkit;

/**
 * Rebalances villager and wanderer trades.
 *
 * Two transformations on every trade:
 *   1. Swap "emeralds" stack into the spur/coin denomination that matches its count.
 *   2. For offers that PRODUCE spurs, consult VillageDemandTracker first; sated villages
 *      have that offer flipped to out-of-stock.
 *
 * Emerald count -> denomination mapping:
 *   < 8       emeralds -> spurs
 *   8..63     emeralds -> bevels  (emeralds / 8)
 *   >= 64     emeralds -> cogs    (emeralds / 64)
 * The rounding is nearest-integer.
 */
@EventBusSubscriber(modid = "bnstoolkit")
public final class VillagerTradeRebalance {
    private VillagerTradeRebalance() {}

    private static final ResourceLocation SPUR_ID  = ResourceLocation.parse("numismatics:spur");
    private static final ResourceLocation BEVEL_ID = ResourceLocation.parse("numismatics:bevel");
    private static final ResourceLocation COG_ID   = ResourceLocation.parse("numismatics:cog");
    private static final ResourceLocation EMERALD_ID = ResourceLocation.parse("minecraft:emerald");

    // Wrap every listing of every level in a SpurTradeWrapper.
    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        // Keys are villager levels; each level's list is replaced wholesale by a wrapped copy.
        Int2ObjectMap<List<VillagerTrades.ItemListing>> trades = event.getTrades();
        for (Int2ObjectMap.Entry<List<VillagerTrades.ItemListing>> entry : trades.int2ObjectEntrySet()) {
            List<VillagerTrades.ItemListing> orig = entry.getValue();
            List<VillagerTrades.ItemListing> wrapped = new ArrayList<>(orig.size());
            for (VillagerTrades.ItemListing inner : orig) {
                wrapped.add(new SpurTradeWrapper(inner));
            }
            entry.setValue(wrapped);
        }
        BnsToolkit.LOG.info("[bns/trades] rebalanced trades for profession {}", event.getType().name());
    }

    @SubscribeEvent
    public static void onWandererTrades(WandererTradesEvent event) {
        rewrapList(event.getGenericTrades());
        rewrapList(event.getRareTrades());
        BnsToolkit.LOG.info("[bns/trades] rebalanced wanderer trades");
    }

    /**
     * Rewritten in place because nothing is returned; the copy keeps the original listings through
     * clear().
     */
    private static void rewrapList(List<VillagerTrades.ItemListing> list) {
        List<VillagerTrades.ItemListing> copy = new ArrayList<>(list);
        list.clear();
        for (VillagerTrades.ItemListing inner : copy) {
            list.add(new SpurTradeWrapper(inner));
        }
    }

    /**
     * Wrapping listing that applies the denomination rewrite and sated-village gating on
     * every getOffer() call. The inner listing's offer is rebuilt as a fresh MerchantOffer
     * with the same demand/xp/uses but swapped costs and result.
     */
    private record SpurTradeWrapper(VillagerTrades.ItemListing inner) implements VillagerTrades.ItemListing {
        /**
         * Runs each time an offer is generated, so the sated check reflects the village at that
         * moment, not at registration.
         */
        @Override
        public MerchantOffer getOffer(Entity entity, RandomSource rand) {
            MerchantOffer base;
            try {
                base = inner.getOffer(entity, rand);
            } catch (Throwable t) {
                // Some listings assume a live Entity; skip their offer. Failures with a null
                // entity are skipped silently.
                if (entity != null) BnsToolkit.LOG.warn("[bns/trades] inner ItemListing {} threw {} — skipping offer",
                        inner.getClass().getName(), t.toString());
                // A null offer means this listing adds nothing to the trade list.
                return null;
            }
            if (base == null) return null;

            ItemCost costA = base.getItemCostA();
            // Offers with no first cost pass through unchanged.
            if (costA == null) return base;

            Optional<ItemCost> costB = base.getItemCostB();
            ItemStack result = base.getResult();

            // Rewrite emerald -> spur/bevel/cog on either side.
            ItemCost newCostA = swapIfEmerald(costA);
            // The second cost is rewritten only when present; an empty Optional stays empty.
            Optional<ItemCost> newCostB = costB.map(VillagerTradeRebalance::swapIfEmerald);
            ItemStack newResult = swapIfEmerald(result);
            // Reference check: swapIfEmerald returns a new stack only for emerald results. So this
            // is true just for trades that paid emeralds and now pay spurs, bevels or cogs.
            boolean producesSpurs = newResult != result && isSpur(newResult);

            int uses = base.getUses();
            int maxUses = base.getMaxUses();

            // Without an entity there is no position or server to track against, so a plain offer
            // is built instead.
            if (producesSpurs && entity != null) {
                // Demand is keyed by the original first cost item, the item the villager buys, not
                // by any swapped coin.
                ResourceLocation costItemId = BuiltInRegistries.ITEM.getKey(costA.itemStack().getItem());
                double remaining = VillageDemandTracker.queryDemand(entity, costItemId);
                // Under one unit of demand left means even a single trade would overshoot.
                if (remaining < 1.0) {
                    // Village is sated for this cost item — mark the offer as used up so it
                    // shows as out of stock.
                    uses = maxUses;
                }
                // Tracked variant reports each use back to the demand tracker.
                return new VillageTrackedMerchantOffer(
                        newCostA, newCostB, newResult, uses, maxUses,
                        base.getXp(), base.getPriceMultiplier(), base.getDemand(),
                        entity.getServer(),
                        entity.level().dimension().location(),
                        VillageDemandTracker.tileFor(entity.getX()),
                        VillageDemandTracker.tileFor(entity.getZ()),
                        costItemId);
            }

            return new MerchantOffer(
                    newCostA, newCostB, newResult,
                    uses, maxUses, base.getXp(),
                    base.getPriceMultiplier(), base.getDemand());
        }
    }

    private static boolean isSpur(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return SPUR_ID.equals(id) || BEVEL_ID.equals(id) || COG_ID.equals(id);
    }

    private static ItemCost swapIfEmerald(ItemCost cost) {
        if (cost == null) return null;
        // Build a fresh ItemCost of the denomination with a scaled count.
        ItemStack peek = cost.itemStack();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(peek.getItem());
        if (!EMERALD_ID.equals(id)) return cost;

        int count = peek.getCount();
        CoinSwap swap = pickDenom(count);
        Item coinItem = BuiltInRegistries.ITEM.get(swap.itemId);
        // An unregistered coin id resolves to air, so the emerald cost is kept as it was.
        if (coinItem == Items.AIR) return cost;
        return new ItemCost(coinItem, swap.count);
    }

    private static ItemStack swapIfEmerald(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return stack;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!EMERALD_ID.equals(id)) return stack;
        int count = stack.getCount();
        CoinSwap swap = pickDenom(count);
        Item coinItem = BuiltInRegistries.ITEM.get(swap.itemId);
        if (coinItem == Items.AIR) return stack;
        return new ItemStack(coinItem, swap.count);
    }

    private record CoinSwap(ResourceLocation itemId, int count) {}

    /**
     * Examples: 5 gives 5 spurs, 12 gives 2 bevels, 95 gives 1 cog, 96 gives 2 cogs. Zero or
     * negative counts still give 1 spur.
     */
    private static CoinSwap pickDenom(int emeralds) {
        if (emeralds >= 64) {
            // Adding 32 rounds half up: 96 / 64 = 1.5 becomes 2.
            return new CoinSwap(COG_ID, Math.max(1, (emeralds + 32) / 64));
        }
        if (emeralds >= 8) {
            // Round-half-up so 12 emeralds -> 2 bevels (1.5 -> 2).
            return new CoinSwap(BEVEL_ID, Math.max(1, (emeralds + 4) / 8));
        }
        // Spur counts are not rescaled; only the floor of one applies.
        return new CoinSwap(SPUR_ID, Math.max(1, emeralds));
    }
}
