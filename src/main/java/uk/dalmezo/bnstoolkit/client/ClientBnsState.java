package uk.dalmezo.bnstoolkit.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import uk.dalmezo.bnstoolkit.data.Bounty;
import uk.dalmezo.bnstoolkit.data.CivicTier;
import uk.dalmezo.bnstoolkit.data.Plot;

/**
 * Client-side mirror of the server's per-player BNS economy state.
 */
public final class ClientBnsState {

    /** All static state, never instantiate. */
    private ClientBnsState() {}

    // --- Primary live values ---------------------------------------------
    public static volatile int  tier          = 1;
    /**
     * volatile makes each single write visible across threads. It does not make tier, spurs and
     * balances update together as one unit.
     */
    public static volatile long spurs         = 0L;
    public static volatile long cashOnHand    = 0L;
    public static volatile long bankBalance   = 0L;
    public static volatile int  effectiveFeePct = CivicTier.BAZAAR_BASE_FEE_PCT;

    // --- Snapshot sections, keyed for fast lookup ------------------------
    public static final Map<ResourceLocation, Long> lifetimeSold = new HashMap<>();
    /** Ids of bounties in today's rotation. */
    public static final List<String> dailyPoolIds = new ArrayList<>();
    /** Active/ready bounties, keyed by id. */
    public static final Map<String, ActiveBounty> activeBounties = new HashMap<>();
    /**
     * Ids listed here report COOLDOWN in stateOf even if they also appear in activeBounties.
     */
    public static final Set<String> completedIds = new HashSet<>();
    public static volatile int bountySlotCap = 3;

    /** Per-plot owner display name, keyed by plot id. */
    public static final Map<String, String> plotOwners = new HashMap<>();
    /**
     * This starts at 0, so no plot slots are assumed until a snapshot sets the cap.
     */
    public static volatile int plotSlotCap = 0;
    public static final List<String>        ownedPlotIds = new ArrayList<>();

    public record ActiveBounty(int progress, int target, long reward) {}

    /**
     * An item never sold has no map entry and counts as 0.
     */
    public static long lifetimeSoldOf(ResourceLocation item) {
        Long v = lifetimeSold.get(item);
        return v == null ? 0L : v;
    }

    /** Computes a bounty's current state from local cache, so the screen can render
     *  in one pass without re-requesting. */
    public static Bounty.State stateOf(String bountyId) {
        // Checks run in priority order: completed, then absent (AVAILABLE), then progress. A
        // bounty with progress 5 and target 5 is READY, and one with target 0 is READY at once.
        if (completedIds.contains(bountyId)) return Bounty.State.COOLDOWN;
        ActiveBounty ab = activeBounties.get(bountyId);
        if (ab == null) return Bounty.State.AVAILABLE;
        return ab.progress >= ab.target ? Bounty.State.READY : Bounty.State.ACTIVE;
    }

    public static boolean ownsPlot(String plotId) {
        return ownedPlotIds.contains(plotId);
    }

    public static String ownerOf(String plotId) {
        // Unowned or unknown plots give an empty string, never null.
        return plotOwners.getOrDefault(plotId, "");
    }

    public static Plot plotById(String id) {
        return Plot.byId(id);
    }
}
