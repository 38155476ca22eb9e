package uk.dalmezo.bnstoolkit.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Sell catalogue and gold-payout calculator.
 *
 * Diminishing returns: the per-unit price drops by 10% per 64
 * lifetime-sold units, floored at 30% of base. Bundled sells are priced at
 * the mid-point of the bundle so a 64-stack doesn't pay the same unit price
 * 64 times.
 */
public final class SellCatalogue {

    /** Base price per unit of each sellable item. */
    public static final Map<ResourceLocation, Long> PRICES;

    /** Per-tier increment for the declining-returns curve. */
    public static final int DR_STEP = 64;

    /** Per-tier price decay (0.10 = 10% off base per step). */
    public static final double DR_DECAY = 0.10;

    /** Floor multiplier (0.30 = can never drop below 30% of base). */
    public static final double DR_FLOOR = 0.30;

    static {
        // Insertion order is kept for anything that iterates PRICES.
        Map<ResourceLocation, Long> m = new LinkedHashMap<>();
        m.put(ResourceLocation.parse("minecraft:diamond"), 10L);
        m.put(ResourceLocation.parse("minecraft:diamond_block"), 90L);
        m.put(ResourceLocation.parse("minecraft:netherite_ingot"), 100L);
        m.put(ResourceLocation.parse("minecraft:ancient_debris"), 500L);
        PRICES = Collections.unmodifiableMap(m);
    }

    private SellCatalogue() {}

    /**
     * Compute the total payout (after declining-returns AND bazaar fee) for
     * {@code count} units sold starting from {@code lifetimeSold} lifetime
     * units. Returns 0 for items not on the catalogue.
     */
    public static long effectivePayout(ResourceLocation item, long lifetimeSold, long count, int feePct) {
        Long base = PRICES.get(item);
        if (base == null) return 0L;
        // Mid-point approximation: use mid-units-sold to compute the average
        // price across the bundle.
        long midSteps = (lifetimeSold + count / 2) / DR_STEP;
        // The floor is reached at 7 steps, 448 lifetime units: 1 - 0.7 = 0.3.
        double drMult = Math.max(DR_FLOOR, 1.0 - midSteps * DR_DECAY);
        // For diamond at 0.8 with a 23% fee: 10 * 0.8 * 0.77 = 6.16 per unit. Times 64 that is
        // 394.24, so 394 is paid. Rounding is applied once to the total, not per unit.
        double net = base * drMult * (1.0 - feePct / 100.0);
        return (long) Math.floor(net * count);
    }

    /** Display price for one unit. */
    public static long singleUnitPriceDisplay(ResourceLocation item, long lifetimeSold, int feePct) {
        Long base = PRICES.get(item);
        if (base == null) return 0L;
        // Uses the current step, not the bundle mid-point, so it can differ from effectivePayout /
        // count. For diamond at lifetime 64 with a 25% fee: 10 * 0.9 * 0.75 = 6.75, shown as 6.
        long steps = lifetimeSold / DR_STEP;
        double drMult = Math.max(DR_FLOOR, 1.0 - steps * DR_DECAY);
        return (long) Math.floor(base * drMult * (1.0 - feePct / 100.0));
    }
}
