package uk.dalmezo.bnstoolkit.economy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

import uk.dalmezo.bnstoolkit.BnsToolkit;
import uk.dalmezo.bnstoolkit.network.ServerEconomyBridge;

/**
 * Per-village supply bookkeeping. Stored in the KubeJS server data under
 * {@code bnsVillageDemand}, as one {@link CompoundTag} per tile keyed on
 * "dim:tileX:tileZ", holding the supply per item id plus, per item, a
 * {@code lastUpdated:<item id>} timestamp.
 *
 * <p>Decisions:
 * <ul>
 *   <li><strong>Consume.</strong> Each consumption of item X in tile T
 *       lowers supply[T.X] by 1; below one unit it is refused.</li>
 *   <li><strong>Refresh over time.</strong> supply[T.X] rises at
 *       {@link VillageDemand#REFRESH_PER_SECOND} × cap per second, up to
 *       the cap — so scarcity is temporary, not permanent.</li>
 *   <li><strong>Per-tile.</strong> The world is split into square tiles of
 *       {@link VillageDemand#TILE_EDGE} blocks. Far-apart villages don't
 *       share supply.</li>
 * </ul>
 */
public final class VillageDemandTracker {
    private VillageDemandTracker() {}

    /** Tile key: "dim:tileX:tileZ". Tile coords are world block coords
     *  divided by {@link VillageDemand#TILE_EDGE}. */
    public static String tileKey(ResourceLocation dim, int tileX, int tileZ) {
        // ResourceLocation prints with its own colon, e.g. "minecraft:overworld:3:-2", so a key
        // has four colon-separated parts.
        return dim + ":" + tileX + ":" + tileZ;
    }

    public static int tileFor(double worldCoord) {
        // Uses floor rather than truncation so negative coordinates map correctly: x=-1 gives tile
        // -1, x=63 gives 0 and x=64 gives 1.
        return (int) Math.floor(worldCoord / VillageDemand.TILE_EDGE);
    }

    /** Reads the current supply for {@code item} in the tile.
     *  Returns the (full) cap if no entry exists yet. */
    public static double queryDemand(MinecraftServer server, ResourceLocation dim, int tileX, int tileZ,
            ResourceLocation item) {
        // Without a server nothing is tracked, and the full cap is reported.
        if (server == null) return VillageDemand.capFor(item);
        CompoundTag tile = getOrCreateTile(server, dim, tileX, tileZ);
        long now = System.currentTimeMillis();
        return refreshAndRead(tile, item, now);
    }

    /** Decrements supply by one unit. Returns true if accepted; false means
     *  less than one unit is in stock. */
    public static boolean tryConsume(MinecraftServer server, ResourceLocation dim, int tileX, int tileZ,
            ResourceLocation item) {
        // No server means no bookkeeping, so the consumption is accepted.
        if (server == null) return true;
        CompoundTag tile = getOrCreateTile(server, dim, tileX, tileZ);
        long now = System.currentTimeMillis();
        double current = refreshAndRead(tile, item, now);
        // Refused reads still store the refilled value and stamp the time, so that refill is not
        // counted twice later.
        if (current < 1.0) {
            tile.putDouble(item.toString(), Math.max(0, current));
            tile.putLong("lastUpdated:" + item, now);
            return false;
        }
        // Each item has its own stamp, so consuming one leaves the others' refill time alone.
        tile.putDouble(item.toString(), current - 1.0);
        tile.putLong("lastUpdated:" + item, now);
        return true;
    }

    /** Mirror of {@link #tryConsume} keyed on an {@link Entity}.
     *  Reads server + position + dim off the entity. Returns TRUE for
     *  entities with no server context. */
    public static boolean tryConsume(Entity merchant, ResourceLocation item) {
        if (merchant == null) return true;
        MinecraftServer server = merchant.getServer();
        if (server == null) return true;
        ResourceLocation dim = merchant.level().dimension().location();
        return tryConsume(server, dim, tileFor(merchant.getX()), tileFor(merchant.getZ()), item);
    }

    /** Mirror of {@link #queryDemand} keyed on an Entity. */
    public static double queryDemand(Entity merchant, ResourceLocation item) {
        if (merchant == null) return VillageDemand.capFor(item);
        MinecraftServer server = merchant.getServer();
        if (server == null) return VillageDemand.capFor(item);
        ResourceLocation dim = merchant.level().dimension().location();
        return queryDemand(server, dim, tileFor(merchant.getX()), tileFor(merchant.getZ()), item);
    }

    // ── Storage helpers ────────────────────────────────────────────────────

    private static CompoundTag getOrCreateTile(MinecraftServer server, ResourceLocation dim, int tileX, int tileZ) {
        CompoundTag serverData = ServerEconomyBridge.getKubeJSServerData(server);
        // The root compound is created on first use and stays in the KubeJS server data.
        if (!serverData.contains("bnsVillageDemand")) {
            serverData.put("bnsVillageDemand", new CompoundTag());
        }
        CompoundTag root = serverData.getCompound("bnsVillageDemand");
        String key = tileKey(dim, tileX, tileZ);
        // New tiles start empty, and missing item entries read as the full cap.
        if (!root.contains(key)) root.put(key, new CompoundTag());
        return root.getCompound(key);
    }

    private static double refreshAndRead(CompoundTag tile, ResourceLocation item, long now) {
        // 0 means the item was never stamped in this tile, which skips the refill below.
        long lastUpdated = tile.contains("lastUpdated:" + item) ? tile.getLong("lastUpdated:" + item) : 0;
        int cap = VillageDemand.capFor(item);
        String key = item.toString();
        double current;
        // The first read of an item in a tile starts at the full cap.
        if (!tile.contains(key)) {
            current = cap;
        } else {
            current = tile.getDouble(key);
        }
        if (lastUpdated > 0) {
            double elapsed = (now - lastUpdated) / 1000.0;
            // Skips refill when the clock has not moved forward.
            if (elapsed > 0) {
                // Example: cap 25, current 10 and 720 s elapsed gives 10 + 720×25/3600 = 15,
                // clamped at 25.
                current = Math.min(cap, current + (elapsed * cap * VillageDemand.REFRESH_PER_SECOND));
            }
        }
        // Persist the refilled value back into the tile, stamped, so a later read refills only the
        // time since this one.
        tile.putDouble(key, current);
        tile.putLong("lastUpdated:" + key, now);
        return current;
    }

    /** Debug helper: logs the tile state. */
    public static void debugDump(MinecraftServer server, ResourceLocation dim, int tileX, int tileZ) {
        // Creates the tile if it is absent, so a dump can leave an empty entry behind.
        CompoundTag tile = getOrCreateTile(server, dim, tileX, tileZ);
        BnsToolkit.LOG.info("[bns/demand] tile {} state: {}", tileKey(dim, tileX, tileZ), tile);
    }
}
