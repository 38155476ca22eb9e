/*
 * Handles buying and releasing plots, operator commands that define, list, remove, reload and seed
 * plots, and loading the plot registry when the server starts. Plot definitions live in the static
 * Plot.REGISTRY, which each admin edit replaces with a new registry and writes back through
 * PlotConfig.save. Ownership is recorded twice: a server-wide compound maps plot id to owner UUID
 * string, and each player keeps a string list of plot ids in persistent data for slot counting.
 * Buying and releasing move every chunk of a plot between the shared plots team and the player's
 * personal FTB team, move currency through NumismaticsBridge, and then push tier and plot
 * snapshots to the client.
 */
package uk.dalmezo.bnstoolkit.server;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import uk.dalmezo.bnstoolkit.BnsToolkit;
import uk.dalmezo.bnstoolkit.data.CivicTier;
import uk.dalmezo.bnstoolkit.data.Plot;
import uk.dalmezo.bnstoolkit.data.PlotConfig;
import uk.dalmezo.bnstoolkit.data.PlotRegistry;
import uk.dalmezo.bnstoolkit.economy.FtbBridge;
import uk.dalmezo.bnstoolkit.economy.NumismaticsBridge;
import uk.dalmezo.bnstoolkit.network.ServerEconomyBridge;

/**
 * Plot purchase + admin commands + server-load config init.
 */
@EventBusSubscriber(modid = "bnstoolkit")
public final class PlotCommands {

    private PlotCommands() {}

    /**
     * Runs once the server is up, so PlotConfig.load has a server instance. The loaded registry
     * replaces Plot.REGISTRY wholesale before the unclaim guard is installed.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        PlotRegistry reg = PlotConfig.load(server);
        Plot.REGISTRY = reg;
        BnsToolkit.LOG.info("[bns/plots] loaded {} plots from config", reg.plots().size());
        FtbBridge.installUnclaimGuard();
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The player tree is /bns plot buy <id> and /bns plot release <id>, where word() accepts a
        // single unquoted token.
        var buy = Commands.literal("bns")
                .then(Commands.literal("plot")
                    .then(Commands.literal("buy")
                        .then(Commands.argument("id", StringArgumentType.word())
                            .executes(ctx -> doBuy(ctx.getSource(), StringArgumentType.getString(ctx, "id")))))
                    .then(Commands.literal("release")
                        .then(Commands.argument("id", StringArgumentType.word())
                            .executes(ctx -> doRelease(ctx.getSource(), StringArgumentType.getString(ctx, "id"))))));

        // The operator tree shares the bns root literal, and Brigadier merges both registrations
        // under one node. requires(hasPermission(2)) on the admin node gates every subcommand
        // below it. The name argument uses string(), so a name with spaces must be quoted.
        // integer(0) rejects negative prices before doDefine runs.
        var admin = Commands.literal("bns")
                .then(Commands.literal("admin").requires(s -> s.hasPermission(2))
                    .then(Commands.literal("plot")
                        .then(Commands.literal("define")
                            .then(Commands.argument("id", StringArgumentType.word())
                                .then(Commands.argument("name", StringArgumentType.string())
                                    .then(Commands.argument("price", IntegerArgumentType.integer(0))
                                        .executes(ctx -> doDefine(ctx.getSource(),
                                            StringArgumentType.getString(ctx, "id"),
                                            StringArgumentType.getString(ctx, "name"),
                                            IntegerArgumentType.getInteger(ctx, "price")))))))
                        .then(Commands.literal("list").executes(ctx -> doList(ctx.getSource())))
                        .then(Commands.literal("remove")
                            .then(Commands.argument("id", StringArgumentType.word())
                                .executes(ctx -> doRemove(ctx.getSource(), StringArgumentType.getString(ctx, "id")))))
                        .then(Commands.literal("reload").executes(ctx -> doReload(ctx.getSource()))))
                    .then(Commands.literal("spawn-init").executes(ctx -> doSpawnInit(ctx.getSource()))));

        event.getDispatcher().register(buy);
        event.getDispatcher().register(admin);
        BnsToolkit.LOG.info("[bns/plots] registered /bns plot + /bns admin plot/spawn-init");
    }

    /**
     * Returns 1 on success and 0 on any refusal. Checks run in this order: player, known plot,
     * slot cap, unowned, payment. No currency is taken unless every earlier check has passed.
     */
    private static int doBuy(CommandSourceStack src, String plotId) {
        ServerPlayer sp = src.getPlayer();
        if (sp == null) { src.sendFailure(Component.literal("/bns plot buy must be run as a player")); return 0; }
        Plot plot = Plot.byId(plotId);
        if (plot == null) { sp.sendSystemMessage(Component.literal("§cUnknown plot: " + plotId)); return 0; }

        // Tier check
        var pd = sp.getPersistentData();
        // A missing or out-of-range tier falls back to 1, so CivicTier.byId always gets a value
        // from 1 to CivicTier.MAX.
        int tier = pd.contains("bnsTier") ? pd.getInt("bnsTier") : 1;
        if (tier < 1 || tier > CivicTier.MAX) tier = 1;
        int cap = CivicTier.byId(tier).plotSlots();
        // Only the ids the server map still gives to this player count, so a plot an admin removed
        // frees its slot, even if the owner was offline then.
        int owned = (int) ownedPlotsOf(sp).stream().filter(id -> sp.getUUID().toString().equals(getOwnerUuid(sp.server, id))).count();
        // This is tested after the count but before the cap comparison, so a player whose tier
        // gives no slots gets the tier message rather than the slot-cap one.
        if (cap <= 0) { sp.sendSystemMessage(Component.literal("§cYou need tier 3 (Citizen) before owning a plot.")); return 0; }
        if (owned >= cap) { sp.sendSystemMessage(Component.literal("§cAt plot-slot cap (" + owned + " / " + cap + "). Upgrade your tier first.")); return 0; }
        // Already owned by anyone?
        String currentOwner = getOwnerUuid(sp.server, plotId);
        if (currentOwner != null) { sp.sendSystemMessage(Component.literal("§cThat plot is already owned.")); return 0; }

        // Price check + spend
        if (!NumismaticsBridge.spend(sp, plot.price())) {
            sp.sendSystemMessage(Component.literal("§cNot enough spurs. Plot costs " + plot.price()));
            return 0;
        }

        // Transfer each chunk: unclaim from plots team, claim to player's personal team
        ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(plot.dimension()));
        Optional<Team> plotsTeam = FtbBridge.getTeamByName(Plot.REGISTRY.plotsTeam().name());
        Optional<Team> buyerTeam = FtbBridge.getPersonalTeam(sp);
        // If either team cannot be found, payment and the ownership records below still go
        // through. Only the chunk claims stay as they were, and a warning is logged.
        if (plotsTeam.isPresent() && buyerTeam.isPresent()) {
            for (int[] c : plot.chunks()) {
                // Each chunk is unclaimed from the plots team before it is claimed for the buyer's
                // team.
                FtbBridge.unclaimFor(plotsTeam.get(), src, dim, c[0], c[1]);
                FtbBridge.claimFor(buyerTeam.get(), src, dim, c[0], c[1]);
            }
        } else {
            BnsToolkit.LOG.warn("[bns/plots] FTB Teams unavailable — purchase recorded but chunks NOT transferred");
        }

        // Record ownership
        setOwner(sp.server, plotId, sp.getUUID().toString());
        addOwnedPlot(sp, plotId);

        sp.sendSystemMessage(Component.literal("§aPurchased '" + plot.name() + "' for " + plot.price() + " spurs."));
        BnsToolkit.LOG.info("[bns/plots] {} bought {} for {}",
            sp.getName().getString(), plotId, plot.price());

        // Client views of tier and plots are refreshed only after both records have changed.
        ServerEconomyBridge.pushTierUpdate(sp);
        ServerEconomyBridge.pushPlotSnapshot(sp);
        return 1;
    }

    /**
     * Only the UUID recorded in the server map may release a plot; an entry in the player's own
     * list is not enough.
     */
    private static int doRelease(CommandSourceStack src, String plotId) {
        ServerPlayer sp = src.getPlayer();
        if (sp == null) { src.sendFailure(Component.literal("/bns plot release must be run as a player")); return 0; }
        Plot plot = Plot.byId(plotId);
        if (plot == null) { sp.sendSystemMessage(Component.literal("§cUnknown plot: " + plotId)); return 0; }
        String currentOwner = getOwnerUuid(sp.server, plotId);
        if (currentOwner == null || !currentOwner.equals(sp.getUUID().toString())) {
            sp.sendSystemMessage(Component.literal("§cYou don't own that plot."));
            return 0;
        }

        ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(plot.dimension()));
        Optional<Team> plotsTeam = FtbBridge.getTeamByName(Plot.REGISTRY.plotsTeam().name());
        Optional<Team> buyerTeam = FtbBridge.getPersonalTeam(sp);
        // Reverses the buy transfer. When either team is missing, the chunks stay where they are,
        // but the refund and record clearing below still happen.
        if (plotsTeam.isPresent() && buyerTeam.isPresent()) {
            for (int[] c : plot.chunks()) {
                FtbBridge.unclaimFor(buyerTeam.get(), src, dim, c[0], c[1]);
                FtbBridge.claimFor(plotsTeam.get(), src, dim, c[0], c[1]);
            }
        }

        // The refund comes from the Plot's refundOnRelease value, not from the price that was
        // paid.
        long refund = plot.refundOnRelease();
        NumismaticsBridge.deposit(sp, refund);
        // Both ownership records are cleared, so the plot shows for sale again and the slot is
        // freed.
        clearOwner(sp.server, plotId);
        removeOwnedPlot(sp, plotId);

        sp.sendSystemMessage(Component.literal("§eReleased '" + plot.name() + "'. Refunded " + refund + " spurs to bank."));
        BnsToolkit.LOG.info("[bns/plots] {} released {} (refund {})", sp.getName().getString(), plotId, refund);
        ServerEconomyBridge.pushTierUpdate(sp);
        ServerEconomyBridge.pushPlotSnapshot(sp);
        return 1;
    }

    /**
     * Makes sure the spawn and plots server teams exist with the fixed UUIDs from config, then
     * claims each unowned plot chunk for the plots team. UUID.fromString throws
     * IllegalArgumentException on a malformed fixedUuid, which aborts before any team is touched.
     */
    private static int doSpawnInit(CommandSourceStack src) {
        PlotRegistry reg = Plot.REGISTRY;
        PlotConfig.TeamConfig spawn = reg.spawnTeam();
        PlotConfig.TeamConfig plotsCfg = reg.plotsTeam();
        UUID spawnId = UUID.fromString(spawn.fixedUuid());
        UUID plotsId = UUID.fromString(plotsCfg.fixedUuid());

        Optional<Team> spawnTeam = FtbBridge.ensureServerTeam(src,
            spawn.name(), spawn.displayName(), FtbBridge.parseColor(spawn.colorHex()), spawnId);
        Optional<Team> plotsTeam = FtbBridge.ensureServerTeam(src,
            plotsCfg.name(), plotsCfg.displayName(), FtbBridge.parseColor(plotsCfg.colorHex()), plotsId);

        // Both teams must resolve; otherwise nothing is claimed.
        if (spawnTeam.isEmpty() || plotsTeam.isEmpty()) {
            src.sendFailure(Component.literal("§cFailed to create FTB teams — check log"));
            return 0;
        }

        // For each plot, claim all chunks to plots team (skipping purchased plots and already-claimed chunks)
        int claimed = 0, skipped = 0;
        for (Plot plot : reg.plots()) {
            ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(plot.dimension()));
            String owner = getOwnerUuid(src.getServer(), plot.id());
            // A purchased plot adds 1 to skipped as a whole, whatever its chunk count.
            if (owner != null) { skipped++; continue; }  // already purchased — don't reset
            for (int[] c : plot.chunks()) {
                // Example: two plots, one owned with 3 chunks and one unowned with 4 chunks of
                // which 1 is already claimed. That gives skipped 2, and claimed is at most 3.
                if (FtbBridge.isClaimed(dim, c[0], c[1])) { skipped++; continue; }
                // Only claims that report success are counted. A failed claim adds to neither
                // counter.
                if (FtbBridge.claimFor(plotsTeam.get(), src, dim, c[0], c[1])) claimed++;
            }
        }

        // These final copies exist because the message lambda can capture only effectively final
        // locals.
        int claimedFinal = claimed, skippedFinal = skipped;
        // Passing true also sends the result to other operators and to the server log.
        src.sendSuccess(() -> Component.literal(
            "§aSpawn init complete. Spawn team: " + spawn.name() +
            ", Plots team: " + plotsCfg.name() + ". Claimed " + claimedFinal +
            " plot chunks, skipped " + skippedFinal + "."), true);
        return 1;
    }

    /**
     * Adds the chunk the player stands in to plot id, creating the plot if the id is new. The name
     * and price arguments apply only on creation. Extending an existing plot keeps its name, size,
     * price and dimension.
     */
    private static int doDefine(CommandSourceStack src, String id, String name, int price) {
        ServerPlayer sp = src.getPlayer();
        if (sp == null) { src.sendFailure(Component.literal("/bns admin plot define must be run as a player")); return 0; }
        // Shifting right by 4 floors the block coordinate to its 16-block chunk index, negatives
        // included: x = 37 gives 2, x = -1 gives -1, x = -17 gives -2.
        int chunkX = sp.blockPosition().getX() >> 4;
        int chunkZ = sp.blockPosition().getZ() >> 4;
        String dim = sp.level().dimension().location().toString();

        PlotRegistry reg = Plot.REGISTRY;
        Plot existing = reg.byId(id);
        List<int[]> chunks;
        String displayName;
        long savePrice = price;
        String saveDim = dim;
        String size;
        if (existing != null) {
            // Append this chunk if not already in plot
            chunks = new java.util.ArrayList<>(existing.chunks());
            // A chunk already in the plot is refused with 0, and nothing is saved or claimed.
            for (int[] c : chunks) if (c[0] == chunkX && c[1] == chunkZ) {
                sp.sendSystemMessage(Component.literal("§eChunk already in plot " + id));
                return 0;
            }
            chunks.add(new int[]{ chunkX, chunkZ });
            // keep existing name + size when extending an existing plot
            displayName = existing.name();
            size = existing.size();
            // price/dim unchanged from existing
            savePrice = existing.price();
            saveDim = existing.dimension();
        } else {
            chunks = new java.util.ArrayList<>();
            chunks.add(new int[]{ chunkX, chunkZ });
            displayName = name;
            // New plots always get size medium, because the command has no size argument.
            size = "medium";
        }
        // The registry is replaced and saved before the claim, so the definition is kept even when
        // the plots team cannot be found.
        Plot updated = new Plot(id, displayName, size, savePrice, saveDim, Collections.unmodifiableList(chunks));
        PlotRegistry next = reg.withPlot(updated);
        Plot.REGISTRY = next;
        PlotConfig.save(src.getServer(), next);

        // Claim the new chunk under the plots team
        Optional<Team> plotsTeam = FtbBridge.getTeamByName(next.plotsTeam().name());
        if (plotsTeam.isPresent()) {
            // The claim uses the saved plot dimension together with the player's current chunk
            // coordinates.
            ResourceKey<Level> dimKey = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(saveDim));
            FtbBridge.claimFor(plotsTeam.get(), src, dimKey, chunkX, chunkZ);
        }

        sp.sendSystemMessage(Component.literal(
            "§aPlot '" + id + "' now has " + chunks.size() + " chunks."));
        return 1;
    }

    /**
     * Owner state comes from the server map, so any plot with a recorded UUID shows as owned. The
     * owner's identity is not printed.
     */
    private static int doList(CommandSourceStack src) {
        PlotRegistry r = Plot.REGISTRY;
        src.sendSuccess(() -> Component.literal("§e=== Plots (" + r.plots().size() + ") ==="), false);
        for (Plot p : r.plots()) {
            String owner = getOwnerUuid(src.getServer(), p.id());
            String state = owner == null ? "§7for sale" : "§a owned";
            String line = "  " + p.id() + " §f" + p.name() + "§r §6" + p.price() + " spurs§r " + state + " §8(" + p.chunks().size() + " chunks)§r";
            // line is a fresh local on each pass, so each supplier captures that pass's text.
            src.sendSuccess(() -> Component.literal(line), false);
        }
        return 1;
    }

    /**
     * Unclaims the plot's chunks for the plots team only, then drops the plot from the registry,
     * saves, and clears its server-map entry. Claims held by a buyer's personal team are not
     * touched here. Per-player lists keep the id, which is why doBuy counts only ids the map
     * confirms.
     */
    private static int doRemove(CommandSourceStack src, String id) {
        Plot p = Plot.byId(id);
        if (p == null) { src.sendFailure(Component.literal("Unknown plot: " + id)); return 0; }
        // Unclaim all chunks
        Optional<Team> plotsTeam = FtbBridge.getTeamByName(Plot.REGISTRY.plotsTeam().name());
        if (plotsTeam.isPresent()) {
            ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(p.dimension()));
            for (int[] c : p.chunks()) FtbBridge.unclaimFor(plotsTeam.get(), src, dim, c[0], c[1]);
        }
        PlotRegistry next = Plot.REGISTRY.withoutPlot(id);
        Plot.REGISTRY = next;
        PlotConfig.save(src.getServer(), next);
        clearOwner(src.getServer(), id);
        src.sendSuccess(() -> Component.literal("§eRemoved plot " + id), true);
        return 1;
    }

    /**
     * Replaces only the plot definitions; chunk claims and ownership records are left as they are.
     */
    private static int doReload(CommandSourceStack src) {
        PlotRegistry r = PlotConfig.load(src.getServer());
        Plot.REGISTRY = r;
        src.sendSuccess(() -> Component.literal("§aReloaded — " + r.plots().size() + " plots loaded"), true);
        return 1;
    }

    // ─── Per-player owned-plots tracker (ListTag in persistentData) + server-wide ownership map ──

    private static final String OWNERSHIP_KEY = "bnsPlots";
    /**
     * bnsPlots names the plot-id to owner-UUID compound in server data. bnsOwnedPlots names each
     * player's ListTag of plot ids in persistent data.
     */
    private static final String PER_PLAYER_KEY = "bnsOwnedPlots";

    /**
     * Returns a new mutable list, or an empty one when the player has no list yet.
     */
    private static List<String> ownedPlotsOf(ServerPlayer sp) {
        List<String> out = new java.util.ArrayList<>();
        var pd = sp.getPersistentData();
        if (!pd.contains(PER_PLAYER_KEY)) return out;
        net.minecraft.nbt.ListTag list = pd.getList(PER_PLAYER_KEY, 8); // 8 = STRING
        for (int i = 0; i < list.size(); i++) out.add(list.getString(i));
        return out;
    }

    /**
     * Appends without a duplicate check. doBuy calls this only after the server map showed the
     * plot as unowned.
     */
    private static void addOwnedPlot(ServerPlayer sp, String plotId) {
        var pd = sp.getPersistentData();
        net.minecraft.nbt.ListTag list = pd.contains(PER_PLAYER_KEY)
            ? pd.getList(PER_PLAYER_KEY, 8) : new net.minecraft.nbt.ListTag();
        list.add(net.minecraft.nbt.StringTag.valueOf(plotId));
        // The put stores the newly created list when the key was absent before.
        pd.put(PER_PLAYER_KEY, list);
    }

    private static void removeOwnedPlot(ServerPlayer sp, String plotId) {
        var pd = sp.getPersistentData();
        if (!pd.contains(PER_PLAYER_KEY)) return;
        net.minecraft.nbt.ListTag list = pd.getList(PER_PLAYER_KEY, 8);
        // Walks backwards so that removing index i does not shift entries still to be checked,
        // which means every copy of plotId is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.getString(i).equals(plotId)) list.remove(i);
        }
        pd.put(PER_PLAYER_KEY, list);
    }

    /**
     * A null result means unowned: either no map exists yet or it has no entry for this id.
     */
    private static String getOwnerUuid(MinecraftServer server, String plotId) {
        var serverData = ServerEconomyBridge.getKubeJSServerData(server);
        if (!serverData.contains(OWNERSHIP_KEY)) return null;
        var map = serverData.getCompound(OWNERSHIP_KEY);
        return map.contains(plotId) ? map.getString(plotId) : null;
    }

    private static void setOwner(MinecraftServer server, String plotId, String uuid) {
        var serverData = ServerEconomyBridge.getKubeJSServerData(server);
        // The map is created on first use, when the first plot is bought.
        var map = serverData.contains(OWNERSHIP_KEY) ? serverData.getCompound(OWNERSHIP_KEY) : new net.minecraft.nbt.CompoundTag();
        map.putString(plotId, uuid);
        serverData.put(OWNERSHIP_KEY, map);
    }

    private static void clearOwner(MinecraftServer server, String plotId) {
        var serverData = ServerEconomyBridge.getKubeJSServerData(server);
        // Without a map there is nothing to clear, and none is created.
        if (!serverData.contains(OWNERSHIP_KEY)) return;
        var map = serverData.getCompound(OWNERSHIP_KEY);
        map.remove(plotId);
        serverData.put(OWNERSHIP_KEY, map);
    }
}
