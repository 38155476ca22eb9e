/*
 * Checks player-sent command strings against a fixed set of verb shapes and runs the rebuilt form
 * as a server "bns" command under the player's own command source. It then sends that player fresh
 * state packets. Command calls and snapshot requests draw from one shared per-player token-bucket
 * map, and tier upgrades also pass a per-player 500 ms time gate. Snapshot builders read the
 * player's persistent NBT, and for plots a server-scope tag reached by reflection, whose owner
 * UUIDs are turned into names. Each builder clamps the stored tier to 1..CivicTier.MAX before
 * looking up its config.
 */
package uk.dalmezo.bnstoolkit.network;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

import uk.dalmezo.bnstoolkit.BnsToolkit;
import uk.dalmezo.bnstoolkit.data.CivicTier;
import uk.dalmezo.bnstoolkit.data.Plot;
import uk.dalmezo.bnstoolkit.data.SpurBalance;
import uk.dalmezo.bnstoolkit.economy.NumismaticsBridge;
import uk.dalmezo.bnstoolkit.network.s2c.BountySnapshotPacket;
import uk.dalmezo.bnstoolkit.network.s2c.OpenScreenPacket;
import uk.dalmezo.bnstoolkit.network.s2c.PlotSnapshotPacket;
import uk.dalmezo.bnstoolkit.network.s2c.SellSnapshotPacket;
import uk.dalmezo.bnstoolkit.network.s2c.TierStateUpdatePacket;

/**
 * Holds only static state and static helpers; the private constructor keeps it from being
 * instantiated.
 */
public final class ServerEconomyBridge {

    private ServerEconomyBridge() {}

    // Whitelisted prefixed-command verbs — anything else is rejected.
    private static final java.util.regex.Pattern ITEM_ID = java.util.regex.Pattern.compile("^[a-z0-9_\\-.]+:[a-z0-9_/\\-.]+$");
    /**
     * Bounty ids are 1 to 32 lowercase letters, digits or underscores; plot ids below use the same
     * alphabet but allow at most 16.
     */
    private static final java.util.regex.Pattern BOUNTY_ID = java.util.regex.Pattern.compile("^[a-z0-9_]{1,32}$");
    private static final java.util.regex.Pattern PLOT_ID    = java.util.regex.Pattern.compile("^[a-z0-9_]{1,16}$");
    /**
     * Screen names are 2 to 12 lowercase letters, checked in openScreen before any packet is sent.
     */
    private static final java.util.regex.Pattern SCREEN_NAME = java.util.regex.Pattern.compile("^[a-z]{2,12}$");

    /**
     * Equals 2304, the upper bound on a sell count.
     */
    private static final int MAX_COUNT = 64 * 36; // 36 stacks of 64

    // Token-bucket rate limiter: each player holds up to RATE_CAPACITY tokens,
    // refilled at RATE_REFILL_PER_SEC. Limits how fast a client can drive the
    // command and snapshot paths.
    private static final int RATE_CAPACITY = 20;
    /**
     * With capacity 20 and refill 10, a player can burst 20 requests, then sustain about 10 per
     * second.
     */
    private static final int RATE_REFILL_PER_SEC = 10;
    /**
     * computeIfAbsent on this concurrent map gives each UUID a single shared bucket, which
     * takeToken then locks.
     */
    private static final Map<UUID, RateBucket> BUCKETS = new ConcurrentHashMap<>();

    // Tier-upgrade replay guard — map UUID → last upgrade request timestamp.
    // A second upgrade within 500 ms is rejected.
    private static final Map<UUID, Long> IN_FLIGHT_TIER = new ConcurrentHashMap<>();

    /**
     * Fields are mutable and only touched while synchronized on the bucket itself.
     */
    private static final class RateBucket {
        double tokens;
        long lastRefillMs;
        RateBucket(int initial, long now) { this.tokens = initial; this.lastRefillMs = now; }
    }

    /**
     * Example: a bucket at 0.5 tokens used 150 ms later gains 1.5 tokens, reaching 2.0. One token
     * is taken, leaving 1.0. A first-seen player starts full at 20. When elapsed is zero or
     * negative, refill is skipped so lastRefillMs never moves backward.
     */
    private static boolean takeToken(UUID id) {
        long now = System.currentTimeMillis();
        RateBucket b = BUCKETS.computeIfAbsent(id, k -> new RateBucket(RATE_CAPACITY, now));
        synchronized (b) {
            long elapsed = now - b.lastRefillMs;
            if (elapsed > 0) {
                double add = (elapsed * RATE_REFILL_PER_SEC) / 1000.0;
                b.tokens = Math.min(RATE_CAPACITY, b.tokens + add);
                b.lastRefillMs = now;
            }
            if (b.tokens >= 1.0) { b.tokens -= 1.0; return true; }
            return false;
        }
    }

    // ==================== Commands ====================

    public static void runWhitelisted(Player player, String args) {
        // Only server-side players proceed; any other Player is ignored silently.
        if (!(player instanceof ServerPlayer sp)) return;
        // Null or over-long input returns before takeToken, so it costs no token. Every other call
        // costs one, even if rejected later.
        if (args == null || args.length() > 80) return;
        if (!takeToken(sp.getUUID())) {
            BnsToolkit.LOG.debug("[bns/bridge] rate-limited {}", sp.getName().getString());
            return;
        }

        // An all-whitespace string splits to a single empty token, not zero tokens, so it matches
        // no case and reaches the rejection branch.
        String[] parts = args.trim().split("\\s+");
        if (parts.length == 0) return;

        // Stays null unless a case rebuilds a canonical command from validated tokens. The raw
        // args string itself is never executed.
        String safe = null;
        switch (parts[0]) {
            case "tier":
                // "/bns tier upgrade" — only verb with a 2-token shape
                if (parts.length == 2 && "upgrade".equals(parts[1])) {
                    // Null when the 500 ms gate rejects the request, which then falls through to
                    // the rejection log.
                    safe = handleTierUpgrade(sp);
                }
                break;
            case "sell":
                // "/bns sell <itemId> <count>"
                if (parts.length == 3 && ITEM_ID.matcher(parts[1]).matches()) {
                    // Example: "sell minecraft:wheat 0128" parses to 128, which lies within
                    // 1..2304, so it is rebuilt as "sell minecraft:wheat 128".
                    int n = parsePositiveInt(parts[2]);
                    if (n > 0 && n <= MAX_COUNT) {
                        safe = "sell " + parts[1] + " " + n;
                    }
                }
                break;
            case "bounty":
                // "/bns bounty <accept|cancel|turnin> <bountyId>"
                if (parts.length == 3
                        && ("accept".equals(parts[1]) || "cancel".equals(parts[1]) || "turnin".equals(parts[1]))
                        && BOUNTY_ID.matcher(parts[2]).matches()) {
                    safe = "bounty " + parts[1] + " " + parts[2];
                }
                break;
            case "plot":
                // "/bns plot <buy|release> <plotId>"
                if (parts.length == 3
                        && ("buy".equals(parts[1]) || "release".equals(parts[1]))
                        && PLOT_ID.matcher(parts[2]).matches()) {
                    safe = "plot " + parts[1] + " " + parts[2];
                }
                break;
        }
        // Unknown verbs, wrong token counts, failed patterns and gated tier upgrades all end here,
        // logged with sanitized input.
        if (safe == null) {
            BnsToolkit.LOG.warn("[bns/bridge] rejected verb from {}: {}", sp.getName().getString(), sanitize(args));
            return;
        }

        // The command runs with the player's own source, so permission checks and identity are the
        // player's.
        CommandSourceStack src = sp.createCommandSourceStack();
        String full = "bns " + safe;
        BnsToolkit.LOG.info("[bns/bridge] {} runs '{}'", sp.getName().getString(), full);
        // The snapshots below are pushed after the call returns, whatever the command's outcome.
        sp.server.getCommands().performPrefixedCommand(src, full);

        // Push fresh snapshots so the UI reflects the change. Every verb refreshes
        // the TierState (cash/bank may have changed); sell, bounty and plot also
        // refresh their own snapshot.
        if (safe.startsWith("tier")) {
            pushTierUpdate(sp);
        } else if (safe.startsWith("sell")) {
            pushTierUpdate(sp);
            pushSellSnapshot(sp);
        } else if (safe.startsWith("bounty")) {
            pushTierUpdate(sp);
            pushBountySnapshot(sp);
        } else if (safe.startsWith("plot")) {
            pushTierUpdate(sp);
            pushPlotSnapshot(sp);
        }
    }

    /**
     * The time is stored only when a request is accepted. Example: accepted at t=1000, rejected at
     * t=1300 with the stored time unchanged, accepted at t=1600 because 600 ≥ 500.
     */
    private static String handleTierUpgrade(ServerPlayer sp) {
        long now = System.currentTimeMillis();
        Long last = IN_FLIGHT_TIER.get(sp.getUUID());
        if (last != null && now - last < 500) return null;
        IN_FLIGHT_TIER.put(sp.getUUID(), now);
        return "tier upgrade";
    }

    private static int parsePositiveInt(String s) {
        // Strings over 5 characters are refused, capping values at 99999 so parseInt cannot
        // overflow. Zero and negatives map to -1, so any positive result is valid.
        if (s.length() > 5) return -1;
        try {
            int n = Integer.parseInt(s);
            return n > 0 ? n : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Truncates to 64 characters plus "...", then replaces control characters with '?' so one
     * input cannot split or forge log lines.
     */
    private static String sanitize(String s) {
        if (s == null) return "<null>";
        if (s.length() > 64) s = s.substring(0, 64) + "...";
        return s.replaceAll("[\\p{Cntrl}]", "?");
    }

    // ==================== Snapshots ====================

    public static void pushSnapshot(Player player, String kind) {
        if (!(player instanceof ServerPlayer sp)) return;
        // Each request costs one token, including one with an unknown kind.
        if (!takeToken(sp.getUUID())) return;
        switch (kind) {
            case "TIER" -> pushTierUpdate(sp);
            case "SELL" -> { pushTierUpdate(sp); pushSellSnapshot(sp); }
            case "BOUNTY" -> { pushTierUpdate(sp); pushBountySnapshot(sp); }
            case "PLOT" -> { pushTierUpdate(sp); pushPlotSnapshot(sp); }
            case "ALL" -> {
                pushTierUpdate(sp);
                pushSellSnapshot(sp);
                pushBountySnapshot(sp);
                pushPlotSnapshot(sp);
            }
            default -> BnsToolkit.LOG.debug("[bns/bridge] unknown snapshot kind {}", sanitize(kind));
        }
    }

    public static void pushTierUpdate(ServerPlayer sp) {
        CompoundTag data = sp.getPersistentData();
        // A missing tier defaults to 1, and an out-of-range value such as 0 or MAX+1 is also reset
        // to 1.
        int tier = data.contains("bnsTier") ? data.getInt("bnsTier") : 1;
        if (tier < 1 || tier > CivicTier.MAX) tier = 1;
        CivicTier cfg = CivicTier.byId(tier);

        // Cash is counted from inventory and bank from NumismaticsBridge; the fee percent comes
        // from the clamped tier's config.
        long cash = SpurBalance.inventoryCoins(sp);
        long bank = NumismaticsBridge.balanceOf(sp);
        int fee = cfg.effectiveShopFeePct();

        PacketDistributor.sendToPlayer(sp, new TierStateUpdatePacket(tier, cash, bank, fee));
    }

    public static void pushSellSnapshot(ServerPlayer sp) {
        CompoundTag data = sp.getPersistentData();
        Map<String, Long> sold = new HashMap<>();
        if (data.contains("bnsSales")) {
            CompoundTag map = data.getCompound("bnsSales");
            for (String key : map.getAllKeys()) {
                // Sale counts are stored as ints and widened to long for the packet.
                sold.put(key, (long) map.getInt(key));
            }
        }
        PacketDistributor.sendToPlayer(sp, new SellSnapshotPacket(sold));
    }

    public static void pushBountySnapshot(ServerPlayer sp) {
        CompoundTag data = sp.getPersistentData();
        List<String> poolIds = new ArrayList<>();
        if (data.contains("bnsBountyPool")) {
            CompoundTag pool = data.getCompound("bnsBountyPool");
            // Only the pool's keys are sent; the values under them are not read.
            for (String key : pool.getAllKeys()) poolIds.add(key);
        }

        Map<String, BountySnapshotPacket.ActiveEntry> active = new HashMap<>();
        if (data.contains("bnsBountyActive")) {
            CompoundTag act = data.getCompound("bnsBountyActive");
            for (String id : act.getAllKeys()) {
                // Any missing progress, target or reward key reads as 0 through
                // CompoundTag.getInt.
                CompoundTag e = act.getCompound(id);
                active.put(id, new BountySnapshotPacket.ActiveEntry(
                    e.getInt("progress"),
                    e.getInt("target"),
                    e.getInt("reward")));
            }
        }

        List<String> completed = new ArrayList<>();
        long now = System.currentTimeMillis();
        if (data.contains("bnsBountyCompleted")) {
            CompoundTag cmp = data.getCompound("bnsBountyCompleted");
            for (String id : cmp.getAllKeys()) {
                // Each completed entry holds a long time. Only ids whose time is still in the
                // future are sent, so expired completions drop out on their own.
                if (cmp.getLong(id) > now) completed.add(id);
            }
        }

        int tier = data.contains("bnsTier") ? data.getInt("bnsTier") : 1;
        if (tier < 1 || tier > CivicTier.MAX) tier = 1;
        int slotCap = CivicTier.byId(tier).dailyBountySlots();

        PacketDistributor.sendToPlayer(sp,
            new BountySnapshotPacket(poolIds, active, completed, slotCap));
    }

    public static void pushPlotSnapshot(ServerPlayer sp) {
        Map<String, String> owners = new HashMap<>();
        List<String> ownedIds = new ArrayList<>();
        // Every known plot is seeded with an empty owner string, so unowned plots still appear in
        // the map.
        for (Plot p : Plot.all()) owners.put(p.id(), "");

        // KubeJS server-scope persistentData is reached through its mixin method via reflection
        CompoundTag serverData = getKubeJSServerData(sp.server);
        // When the KubeJS data is unavailable an empty tag comes back, leaving every owner "" and
        // ownedIds empty.
        if (serverData.contains("bnsPlots")) {
            CompoundTag map = serverData.getCompound("bnsPlots");
            String myUuid = sp.getUUID().toString();
            for (String plotId : map.getAllKeys()) {
                String uuidStr = map.getString(plotId);
                // The UUID is compared in its string form, exactly as it is stored in the tag.
                if (uuidStr.equals(myUuid)) {
                    ownedIds.add(plotId);
                    owners.put(plotId, sp.getName().getString());
                } else {
                    // Resolve the owner UUID to a display name via the online players
                    // list (fast path) or the profile cache (offline-player fallback).
                    owners.put(plotId, resolveOwnerName(sp.server, uuidStr));
                }
            }
        }

        // Same tier clamping as the other builders, but here it selects the plot slot cap.
        int tier = sp.getPersistentData().contains("bnsTier") ? sp.getPersistentData().getInt("bnsTier") : 1;
        if (tier < 1 || tier > CivicTier.MAX) tier = 1;
        int slotCap = CivicTier.byId(tier).plotSlots();

        PacketDistributor.sendToPlayer(sp, new PlotSnapshotPacket(owners, slotCap, ownedIds));
    }

    public static void openScreen(ServerPlayer sp, String which) {
        // Names outside the pattern are dropped without logging.
        if (!SCREEN_NAME.matcher(which).matches()) return;
        PacketDistributor.sendToPlayer(sp, new OpenScreenPacket(which));
    }

    // ==================== KubeJS server-scope getter ====================

    private static volatile Method kjsServerPersistentData;
    /**
     * Once set, later calls skip getMethod even when the lookup failed, so a missing method is
     * looked up and logged only once.
     */
    private static volatile boolean kjsLookupAttempted;

    public static CompoundTag getKubeJSServerData(MinecraftServer server) {
        // Look up KubeJS's kjs$getPersistentData mixin method on the server class
        // once via reflection; without it an empty tag is returned.
        if (kjsServerPersistentData == null && !kjsLookupAttempted) {
            kjsLookupAttempted = true;
            try {
                // getMethod finds only public methods, including inherited ones, on the runtime
                // server class.
                kjsServerPersistentData = server.getClass().getMethod("kjs$getPersistentData");
                BnsToolkit.LOG.info("[bns/bridge] linked KubeJS server-scope persistentData via mixin");
            } catch (NoSuchMethodException e) {
                BnsToolkit.LOG.warn("[bns/bridge] KubeJS kjs$getPersistentData not found — "
                    + "plot snapshot will be empty");
            }
        }
        if (kjsServerPersistentData == null) return new CompoundTag();
        try {
            // Catching Throwable covers both invocation failures and a result that is not a
            // CompoundTag; each yields an empty tag.
            return (CompoundTag) kjsServerPersistentData.invoke(server);
        } catch (Throwable t) {
            BnsToolkit.LOG.error("[bns/bridge] failed to read KubeJS server data: {}", t.toString());
            return new CompoundTag();
        }
    }

    /**
     * Resolve a plot-owner UUID to a human-readable name for the map UI.
     * Order of attempts:
     *   1. Online player list — cheap and authoritative for currently-connected players.
     *   2. Profile cache — offline players whose names the server has seen.
     *   3. Fallback — first 8 chars of the UUID so the plot still shows an owner.
     * Returns "?" if the UUID cannot be resolved at all.
     */
    private static String resolveOwnerName(MinecraftServer server, String uuidStr) {
        try {
            // A malformed string makes fromString throw, which the catch turns into "?". The
            // fallback string passed to orElse is built even when a cached name is found.
            UUID id = UUID.fromString(uuidStr);
            ServerPlayer online = server.getPlayerList().getPlayer(id);
            if (online != null) return online.getName().getString();
            return server.getProfileCache().get(id)
                .map(com.mojang.authlib.GameProfile::getName)
                .orElse("uuid:" + uuidStr.substring(0, 8));
        } catch (Exception e) {
            return "?";
        }
    }
}
