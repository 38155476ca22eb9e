// Stand-in for Minecraft 1.21.1's MerchantOffer: one trade, with its uses and limits.
package net.minecraft.world.item.trading;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/** A villager's offer: costs, result, and how often it has been used. */
public class MerchantOffer {
    private final ItemCost costA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    private final int demand;

    public MerchantOffer(ItemCost costA, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses,
                         int xp, float priceMultiplier, int demand) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
        this.demand = demand;
    }

    /**
     * These are the base costs only: this stub has no demand or special-price adjustment, and
     * demand is final, so an offer's price never shifts as it does in the game.
     */
    public ItemCost getItemCostA() { return costA; }
    public Optional<ItemCost> getItemCostB() { return costB; }
    public ItemStack getResult() { return result; }
    public int getUses() { return uses; }
    public int getMaxUses() { return maxUses; }
    public int getXp() { return xp; }
    public float getPriceMultiplier() { return priceMultiplier; }
    public int getDemand() { return demand; }
    public boolean isOutOfStock() { return uses >= maxUses; }

    public void increaseUses() { uses++; }
    public void resetUses() { uses = 0; }
    public void setToOutOfStock() { uses = maxUses; }
}
