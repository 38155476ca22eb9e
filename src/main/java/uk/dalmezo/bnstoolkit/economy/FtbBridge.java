package uk.dalmezo.bnstoolkit.economy;

import dev.architectury.event.CompoundEventResult;
import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimResult;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.event.ClaimedChunkEvent;
import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import uk.dalmezo.bnstoolkit.BnsToolkit;
import uk.dalmezo.bnstoolkit.data.Plot;

/**
 * Direct-API wrapper for FTB Teams + FTB Chunks, calling the
 * {@link TeamManager} and {@link ChunkTeamData} interfaces.
 */
public final class FtbBridge {
    private FtbBridge() {}

    /**
     * Per-thread flag set to {@code true} while the kit is performing its OWN
     * unclaims via FTB Chunks. The guard registered by
     * {@link #installUnclaimGuard()} only blocks unclaims when the flag is
     * unset (i.e. external callers).
     *
     * <p>The try/finally in {@link #withSystemUnclaim} clears it even if the
     * FTB Chunks API throws.
     */
    private static final ThreadLocal<Boolean> SYSTEM_UNCLAIMING = ThreadLocal.withInitial(() -> false);

    /**
     * Marks an unclaim batch as a legitimate kit operation so the
     * BEFORE_UNCLAIM guard lets it through. External callers have the flag
     * unset and get blocked on plot chunks.
     */
    public static <T> T withSystemUnclaim(Supplier<T> body) {
        SYSTEM_UNCLAIMING.set(true);
        // The flag is per thread, so only unclaims that run synchronously inside body on this
        // thread pass the guard. Work handed to another thread still sees false.
        try { return body.get(); }
        finally { SYSTEM_UNCLAIMING.set(false); }
    }

    /**
     * Registers a BEFORE_UNCLAIM vetoer that refuses the action for any
     * chunk that's part of a kit-managed plot, UNLESS the call came from a
     * trusted system path (see {@link #SYSTEM_UNCLAIMING}).
     *
     * <p>FTB Chunks owns the chunk → owner mapping; we just refuse to lose
     * chunks that are part of a named, kit-tracked {@link Plot}.
     *
     * <p>Returns true if the hook landed.
     */
    public static boolean installUnclaimGuard() {
        try {
            ClaimedChunkEvent.BEFORE_UNCLAIM.register((src, chunk) -> {
                // This check comes first so kit-initiated unclaims pass without a plot lookup.
                if (Boolean.TRUE.equals(SYSTEM_UNCLAIMING.get())) return CompoundEventResult.pass();
                ChunkDimPos pos = chunk.getPos();
                // The plot registry is keyed on the dimension id string, e.g.
                // "minecraft:overworld".
                String dim = pos.dimension().location().toString();
                Plot plot = Plot.REGISTRY.byChunk(pos.x(), pos.z(), dim);
                // Chunks outside any tracked plot are left to FTB Chunks' own rules.
                if (plot == null) return CompoundEventResult.pass();
                // Sending can throw when the command source is no longer valid. The veto below
                // must still be returned, so that failure is swallowed.
                try {
                    src.sendFailure(Component.literal(
                        "§cChunk is part of plot '" + plot.name()
                            + "'. Use /bns plot release " + plot.id() + " at the Plot Office to sell it back."
                    ));
                } catch (Exception ignored) { /* source obsolete */ }
                // NOT_OWNER is the problem reported back to FTB Chunks for the refused unclaim.
                return CompoundEventResult.interruptFalse(
                    ClaimResult.StandardProblem.NOT_OWNER
                );
            });
            BnsToolkit.LOG.info("[bns/plots] installed FTB Chunks BEFORE_UNCLAIM guard");
            return true;
        } catch (Throwable t) {
            BnsToolkit.LOG.warn("[bns/plots] couldn't install unclaim guard: {}", t.toString());
            return false;
        }
    }

    public static TeamManager teamManager() {
        return FTBTeamsAPI.api().getManager();
    }

    public static Optional<Team> getTeam(UUID id) {
        return teamManager().getTeamByID(id);
    }

    public static Optional<Team> getTeamByName(String name) {
        return teamManager().getTeamByName(name);
    }

    /** The player's "personal" team. */
    public static Optional<Team> getPersonalTeam(ServerPlayer player) {
        return teamManager().getPlayerTeamForPlayerID(player.getUUID());
    }

    /** What team is the player currently acting in? Personal or active party. */
    public static Optional<Team> getActiveTeam(ServerPlayer player) {
        return teamManager().getTeamForPlayer(player);
    }

    /**
     * Get-or-create a server-controlled team, looked up first by id, then by
     * name. Returns empty if creation fails.
     */
    public static Optional<Team> ensureServerTeam(CommandSourceStack src, String name, String displayName,
                                                   Color4I color, UUID teamId) {
        var mgr = teamManager();
        Optional<Team> existing = mgr.getTeamByID(teamId);
        // A team found by id wins. A team found only by name is returned even if its id differs
        // from teamId.
        if (existing.isPresent()) return existing;
        Optional<Team> byName = mgr.getTeamByName(name);
        if (byName.isPresent()) return byName;
        try {
            // Any failure here, including a Throwable from FTB Teams, yields empty instead of
            // propagating.
            Team created = mgr.createServerTeam(src, name, displayName, color, teamId);
            BnsToolkit.LOG.info("[bns/plots] created server team {} (id {})", name, teamId);
            return Optional.of(created);
        } catch (Throwable t) {
            BnsToolkit.LOG.warn("[bns/plots] couldn't create server team {}: {}", name, t.toString());
            return Optional.empty();
        }
    }

    public static ClaimedChunkManager chunkManager() {
        return FTBChunksAPI.api().getManager();
    }

    public static ChunkTeamData chunkData(Team team) {
        return chunkManager().getOrCreateData(team);
    }

    /**
     * Returns true if the chunk at {@code (chunkX, chunkZ)} in {@code dim} is
     * claimed by anyone. Uses FTB Chunks' native claim data via
     * {@link ClaimedChunkManager#getChunk(ChunkDimPos)} — returns null if no
     * team owns the chunk.
     */
    public static boolean isClaimed(ResourceKey<Level> dim, int chunkX, int chunkZ) {
        ChunkDimPos pos = new ChunkDimPos(dim, chunkX, chunkZ);
        // getChunk gives null for an unclaimed position, so a non-null result alone means claimed.
        ClaimedChunk c = chunkManager().getChunk(pos);
        return c != null;
    }

    /**
     * Returns the {@link Team} that owns the chunk at {@code (chunkX, chunkZ)}
     * in {@code dim}, or null if unclaimed.
     */
    public static Team ownerOf(ResourceKey<Level> dim, int chunkX, int chunkZ) {
        ChunkDimPos pos = new ChunkDimPos(dim, chunkX, chunkZ);
        ClaimedChunk c = chunkManager().getChunk(pos);
        return c == null ? null : c.getTeamData().getTeam();
    }

    /** Claim a chunk on behalf of a team. Returns true on success. */
    public static boolean claimFor(Team team, CommandSourceStack src, ResourceKey<Level> dim, int chunkX, int chunkZ) {
        try {
            ChunkDimPos pos = new ChunkDimPos(dim, chunkX, chunkZ);
            // Errors are logged and turned into false, so callers only ever see success or
            // failure.
            ClaimResult r = chunkData(team).claim(src, pos, false);
            return r.isSuccess();
        } catch (Throwable t) {
            BnsToolkit.LOG.warn("[bns/plots] claimFor failed: {}", t.toString());
            return false;
        }
    }

    /** Release a claimed chunk on behalf of a team. Returns true on success.
     *
     * <p>Wrapped in {@link #withSystemUnclaim} so the {@link #installUnclaimGuard()}
     * hook lets kit-initiated unclaims through.
     */
    public static boolean unclaimFor(Team team, CommandSourceStack src, ResourceKey<Level> dim, int chunkX, int chunkZ) {
        // The try/catch sits inside withSystemUnclaim. An exception still reaches the finally that
        // clears the flag, and the caller gets false.
        return withSystemUnclaim(() -> {
            try {
                ChunkDimPos pos = new ChunkDimPos(dim, chunkX, chunkZ);
                ClaimResult r = chunkData(team).unclaim(src, pos, false);
                return r.isSuccess();
            } catch (Throwable t) {
                BnsToolkit.LOG.warn("[bns/plots] unclaimFor failed: {}", t.toString());
                return false;
            }
        });
    }

    public static Color4I parseColor(String hex) {
        try {
            String s = hex.startsWith("#") ? hex.substring(1) : hex;
            // This is parsed as a long because 8-digit values above 7FFFFFFF overflow int parsing.
            // The (int) cast keeps the low 32 bits, e.g. "FFFFFFFF" gives -1.
            long v = Long.parseLong(s, 16);
            // Accept both 6-digit RGB and 8-digit RGBA forms.
            if (s.length() == 6) return Color4I.rgb((int) v);
            // Any length other than 6 digits goes down the RGBA path.
            return Color4I.rgba((int) v);
        } catch (Exception e) {
            // Null input, non-hex characters or more than 16 digits all end here and give white.
            BnsToolkit.LOG.warn("[bns/plots] bad color '{}', defaulting to white", hex);
            return Color4I.WHITE;
        }
    }
}
