package uk.dalmezo.bnstoolkit.economy;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

/**
 * Offer that reports each completed trade to VillageDemandTracker under the dimension, tile and
 * cost item captured when the offer was built.
 */
public final class VillageTrackedMerchantOffer extends MerchantOffer {
    /**
     * Marked transient so Java serialization skips the server handle.
     */
    private final transient MinecraftServer server;
    private final ResourceLocation dim;
    private final int tileX, tileZ;
    private final ResourceLocation costItem;

    public VillageTrackedMerchantOffer(ItemCost costA, Optional<ItemCost> costB, ItemStack result,
                                       int uses, int maxUses, int xp, float priceMultiplier, int demand,
                                       MinecraftServer server, ResourceLocation dim,
                                       int tileX, int tileZ, ResourceLocation costItem) {
        super(costA, costB, result, uses, maxUses, xp, priceMultiplier, demand);
        this.server = server;
        this.dim = dim;
        this.tileX = tileX;
        this.tileZ = tileZ;
        this.costItem = costItem;
    }

    @Override
    public void increaseUses() {
        // The use is counted first, then demand is consumed; the tracker is called on every use,
        // including the one that fills the offer. A use that sates the village ends the offer.
        super.increaseUses();
        VillageDemandTracker.tryConsume(server, dim, tileX, tileZ, costItem);
        outOfStockIfSated();
    }

    /** A restock refills the offer only while the village still wants the cost item. */
    @Override
    public void resetUses() {
        super.resetUses();
        outOfStockIfSated();
    }

    /** Marks the offer used up, as a sated village's new offers are, when under one unit of demand is left. */
    private void outOfStockIfSated() {
        if (VillageDemandTracker.queryDemand(server, dim, tileX, tileZ, costItem) < 1.0) setToOutOfStock();
    }
}
