package uk.dalmezo.bnstoolkit.data;

import java.util.List;

/**
 * One world plot. Multiple chunks form a single claim.
 *
 * Plots are read from {@code serverconfig/bnstoolkit/plots.json} via
 * {@link PlotConfig}.
 *
 * Refund on release = 50% of the original purchase price.
 */
public record Plot(
        String id,
        String name,
        String size,        // small | medium | large
        long price,
        String dimension,
        List<int[]> chunks
) {
    /** Active registry of plots. */
    public static volatile PlotRegistry REGISTRY = PlotRegistry.empty();

    /**
     * Reads whichever registry REGISTRY holds at call time. Because the registry is swapped out
     * whole, a list already returned stays the older snapshot.
     */
    public static List<Plot> all() { return REGISTRY.plots(); }
    /**
     * Null when no plot has this id.
     */
    public static Plot byId(String id) { return REGISTRY.byId(id); }

    /** Refund-on-release at the time of this config snapshot. */
    public long refundOnRelease() { return price / 2; }
}
