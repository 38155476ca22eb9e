/*
 * Holds one snapshot of the two team configs and the plot list. Lookups scan the list in order.
 * withPlot and withoutPlot never touch the current list; they copy it and return a new registry.
 * Plot.REGISTRY is a volatile field holding the current snapshot, so a swap to a new instance is
 * seen by other threads.
 */
package uk.dalmezo.bnstoolkit.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * Immutable snapshot of the plot topology + team metadata, loaded from
 * {@code serverconfig/bnstoolkit/plots.json}. Changes produce a new registry.
 */
public final class PlotRegistry {

    private final PlotConfig.TeamConfig spawnTeam;
    private final PlotConfig.TeamConfig plotsTeam;
    private final List<Plot> plots;

    /**
     * Stores the list without copying it. The registries built in this file always pass an
     * unmodifiable list.
     */
    public PlotRegistry(PlotConfig.TeamConfig spawnTeam, PlotConfig.TeamConfig plotsTeam, List<Plot> plots) {
        this.spawnTeam = spawnTeam;
        this.plotsTeam = plotsTeam;
        this.plots = plots;
    }

    /** Registry with the default teams and no plots. */
    public static PlotRegistry empty() {
        return new PlotRegistry(
                new PlotConfig.TeamConfig("Spawn", "Spawn", PlotConfig.DEFAULT_SPAWN_COLOR, "00000001-0000-0000-0000-000000000000"),
                new PlotConfig.TeamConfig("Plots", "Plots", PlotConfig.DEFAULT_PLOTS_COLOR, "00000002-0000-0000-0000-000000000000"),
                Collections.emptyList());
    }

    public PlotConfig.TeamConfig spawnTeam() { return spawnTeam; }
    public PlotConfig.TeamConfig plotsTeam() { return plotsTeam; }
    public List<Plot> plots() { return plots; }

    public Plot byId(String id) {
        for (Plot p : plots) if (p.id().equals(id)) return p;
        return null;
    }

    /**
     * Matches on exact dimension string and chunk coordinates. When chunks overlap, the first plot
     * in list order wins.
     */
    public Plot byChunk(int chunkX, int chunkZ, String dimensionId) {
        for (Plot p : plots) {
            if (!p.dimension().equals(dimensionId)) continue;
            for (int[] c : p.chunks()) if (c[0] == chunkX && c[1] == chunkZ) return p;
        }
        return null;
    }

    public Plot byBlockPos(BlockPos pos, String dimensionId) {
        // Shifting right by 4 is floor division by 16, which also holds for negatives. For
        // example, x = 17 gives chunk 1 and x = -1 gives chunk -1.
        return byChunk(pos.getX() >> 4, pos.getZ() >> 4, dimensionId);
    }

    /**
     * Replaces by id: any existing plot with that id is removed, then the new one is appended. An
     * edited plot therefore moves to the end of the list and of the saved file.
     */
    public PlotRegistry withPlot(Plot p) {
        List<Plot> next = new ArrayList<>(plots);
        next.removeIf(existing -> existing.id().equals(p.id()));
        next.add(p);
        return new PlotRegistry(spawnTeam, plotsTeam, Collections.unmodifiableList(next));
    }

    /**
     * An id that is not present gives a new registry with the same plots.
     */
    public PlotRegistry withoutPlot(String id) {
        List<Plot> next = new ArrayList<>(plots);
        next.removeIf(p -> p.id().equals(id));
        return new PlotRegistry(spawnTeam, plotsTeam, Collections.unmodifiableList(next));
    }
}
