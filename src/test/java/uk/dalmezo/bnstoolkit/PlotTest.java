/*
 * Drives the plot system through a scripted Game. The citizen helper runs spawn-init as the
 * console, which claims seven plot chunks for the team named Plots, then gives the player tier 3
 * and one crown. The tests buy, release and refuse plots by command or screen. They check the FTB
 * chunk owner and the ownership records kept in KubeJS server data and player data, and they
 * exercise the admin define, list, remove and reload commands. The last test calls PlotConfig
 * directly against a temporary world folder to round-trip plots.json and load damaged files.
 */
package uk.dalmezo.bnstoolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbteams.api.Team;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import uk.dalmezo.bnstoolkit.data.Plot;
import uk.dalmezo.bnstoolkit.data.PlotConfig;
import uk.dalmezo.bnstoolkit.data.PlotRegistry;
import uk.dalmezo.bnstoolkit.data.SpurBalance;
import uk.dalmezo.bnstoolkit.economy.FtbBridge;
import uk.dalmezo.bnstoolkit.network.ServerEconomyBridge;

/** Plots, the admin commands and the unclaim guard (jobs 12 to 14), with plots.json. */
class PlotTest {

    /**
     * Returns the FTB team that owns an overworld chunk; the unclaim test expects null for a chunk
     * nobody owns.
     */
    private static Team owner(int chunkX, int chunkZ) { return FtbBridge.ownerOf(Level.OVERWORLD, chunkX, chunkZ); }

    /**
     * orElseThrow makes a test fail at once if spawn-init did not create the Plots team.
     */
    private static Team plotsTeam() { return FtbBridge.getTeamByName("Plots").orElseThrow(); }

    /** A world after spawn-init, with a Citizen (one plot slot) holding 512 spurs of coins. */
    private static Game citizen() {
        Game game = new Game();
        assertTrue(game.type("console /bns admin spawn-init").contains("Claimed 7 plot chunks, skipped 0."));
        // Writes tier 3 straight into player data, which skips the upgrade and its cost; the crown
        // is the 512 spurs that later cash checks start from.
        game.data().putInt("bnsTier", 3);
        game.type("/give numismatics:crown 1");
        return game;
    }

    @Test
    void buyMovesTheChunksToTheBuyerAndReleaseRefundsHalfAndHandsThemBack() {
        Game game = citizen();
        Team mine = FtbBridge.getPersonalTeam(game.player).orElseThrow();
        assertEquals(plotsTeam(), owner(12, 11));
        assertTrue(game.type("/bns plot buy p002").contains("Purchased 'Corner Lot' for 250 spurs."));
        // 512 cash minus the 250 price leaves 262.
        assertEquals(262, game.cash());
        // Corner Lot spans two chunks, and both move from the Plots team to the buyer's personal
        // team.
        assertEquals(mine, owner(12, 10));
        assertEquals(mine, owner(12, 11));
        // Ownership is recorded twice: in server data under bnsPlots as plot id to owner UUID
        // string, and in the player's bnsOwnedPlots list, where tag type 8 asks for a list of
        // strings.
        assertEquals(game.player.getUUID().toString(),
                ServerEconomyBridge.getKubeJSServerData(game.server()).getCompound("bnsPlots").getString("p002"));
        assertEquals("p002", game.data().getList("bnsOwnedPlots", 8).getString(0));
        assertTrue(game.type("/bns plot release p002").contains("Released 'Corner Lot'. Refunded 125 spurs to bank."));
        // Half of the 250 price, 125, goes to the bank rather than to cash.
        assertEquals(125, game.bank());
        assertEquals(plotsTeam(), owner(12, 10));
        assertEquals(0, game.data().getList("bnsOwnedPlots", 8).size());
        // Release cleared both records, so a second release is refused.
        assertTrue(game.type("/bns plot release p002").contains("You don't own that plot."));
    }

    @Test
    void plotScreenBuysTheSelectedPlot() {
        Game game = citizen();
        // The screen is driven by typed steps: open it, read it, then select a plot by its label
        // before pressing Buy.
        game.type("/bns open plot", "look", "click Market Stall 1");
        assertTrue(game.type("look").contains("Price: 100 spurs"));
        game.type("click Buy");
        String screen = game.type("look");
        // A Citizen has one slot, so after buying, the counter is full and the entry offers
        // Release.
        assertTrue(screen.contains("Slots: 1 / 1") && screen.contains("Market Stall 1  (100)  ★ yours") && screen.contains("Release"), screen);
    }

    @Test
    void buyIsRefusedBelowCitizenAtTheCapWhenOwnedAndWhenShort() {
        Game game = citizen();
        // 512 minus 450 leaves 62, short of the 100 price; the next two lines show that nothing
        // was charged or claimed.
        SpurBalance.takeCoins(game.player, 450);
        assertTrue(game.type("/bns plot buy p001").contains("Not enough spurs. Plot costs 100"));
        assertEquals(62, game.cash());
        assertEquals(plotsTeam(), owner(10, 10));
        // A second crown brings cash to 574, so each later refusal comes from tier, ownership, id
        // or slot count rather than money.
        game.type("/give numismatics:crown 1");
        game.data().putInt("bnsTier", 2);
        assertTrue(game.type("/bns plot buy p001").contains("You need tier 3 (Citizen) before owning a plot."));
        game.data().putInt("bnsTier", 5);
        // Marks p003 as owned by a random UUID by writing the record straight into server data.
        CompoundTag owners = new CompoundTag();
        owners.putString("p003", UUID.randomUUID().toString());
        ServerEconomyBridge.getKubeJSServerData(game.server()).put("bnsPlots", owners);
        assertTrue(game.type("/bns plot buy p003").contains("That plot is already owned."));
        // Only p001 to p003 exist after spawn-init, so p009 is unknown.
        assertTrue(game.type("/bns plot buy p009").contains("Unknown plot: p009"));
        // Spends 100 plus 250 of the 574 and fills both slots that tier 5 gives, as the 2 / 2
        // below shows.
        game.type("/bns plot buy p001", "/bns plot buy p002");
        // p003 is also owned, yet the cap message wins, so the slot cap is checked before
        // ownership.
        assertTrue(game.type("/bns plot buy p003").contains("At plot-slot cap (2 / 2). Upgrade your tier first."));
        game.type("console /bns admin plot remove p002");
        // Once the admin remove frees a slot, the ownership refusal shows through.
        assertTrue(game.type("/bns plot buy p003").contains("That plot is already owned."));
    }

    @Test
    void unclaimGuardRefusesOutsideUnclaimsOfPlotChunksOnly() {
        Game game = citizen();
        Team mine = FtbBridge.getPersonalTeam(game.player).orElseThrow();
        // Block 168 lies in chunk 10 (168 / 16 = 10.5, floored), which is the Market Stall 1
        // chunk.
        game.type("/bns plot buy p001", "/tp 168 64 168");
        String refused = game.type("/ftbchunks unclaim");
        assertTrue(refused.contains("Chunk is part of plot 'Market Stall 1'. Use /bns plot release p001"), refused);
        assertEquals(mine, owner(10, 10));
        // Claims chunk 0, 0 for the same team outside any plot, so the next unclaim must get past
        // the guard.
        FtbBridge.claimFor(mine, game.player.createCommandSourceStack(), Level.OVERWORLD, 0, 0);
        assertTrue(game.type("/tp 1 64 1", "/ftbchunks unclaim").contains("Unclaimed chunk [0, 0]"));
        assertNull(owner(0, 0));
    }

    @Test
    void adminDefinesListsRemovesAndReloadsPlots() throws Exception {
        Game game = citizen();
        // Block 100 lies in chunk 6, so p9 starts with chunk 6, 6.
        game.type("/tp 100 64 100");
        // The escaped quotes inside the quoted name are kept, which gives the name Big "Lot".
        assertTrue(game.type("/bns admin plot define p9 \"Big \\\"Lot\\\"\" 300").contains("Plot 'p9' now has 1 chunks."));
        // Defining the same chunk again is refused, whatever name and price are given.
        assertTrue(game.type("/bns admin plot define p9 \"Other\" 1").contains("Chunk already in plot p9"));
        // Block 120 lies in chunk 7, so this adds chunk 7, 6 to p9; the list below still shows the
        // first name and price.
        assertTrue(game.type("/tp 120 64 100", "/bns admin plot define p9 \"Other\" 1").contains("Plot 'p9' now has 2 chunks."));
        assertEquals(plotsTeam(), owner(7, 6));
        String list = game.type("/bns admin plot list");
        // Four plots: the three from spawn-init plus p9.
        assertTrue(list.contains("Plots (4)") && list.contains("p9 Big \"Lot\" 300 spurs for sale (2 chunks)"), list);
        Path file = PlotConfig.configPath(game.server());
        assertTrue(game.type("/bns admin plot reload").contains("Reloaded — 4 plots loaded"));
        assertEquals("Big \"Lot\"", Plot.byId("p9").name());
        assertTrue(game.type("/bns admin plot remove p9").contains("Removed plot p9"));
        // Removing the plot unclaims its chunks, and the file check below shows it was dropped
        // from plots.json.
        assertNull(owner(6, 6));
        assertFalse(Files.readString(file).contains("p9"));
        // Renames p003 in the file itself; the reload reads it back as p004 in third place, so
        // file order is kept.
        Files.writeString(file, Files.readString(file).replace("\"p003\"", "\"p004\""));
        assertTrue(game.type("/bns admin plot reload").contains("Reloaded — 3 plots loaded"));
        assertEquals("p004", Plot.all().get(2).id());
    }

    @Test
    void adminCommandsNeedPermissionTwo() {
        Game game = new Game(0, null);
        // The admin branch is neither run nor offered as a completion for this player, while the
        // console still reaches it.
        assertFalse(game.type("/bns admin plot list").contains("Plots ("));
        assertFalse(game.type("tab /bns ").contains("admin"));
        assertTrue(game.type("console /bns admin plot list").contains("[console] === Plots (3) ==="));
    }

    @Test
    void plotsFileSavesAndLoadsBackAndSkipsABrokenEntry() throws Exception {
        // A fresh world folder under target/test-worlds gives this test its own plots.json.
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory(Files.createDirectories(Path.of("target", "test-worlds")), "plots"));
        Plot plot = new Plot("p7", "Two Chunk Lot", "large", 640, "minecraft:the_nether", List.of(new int[] { -3, 4 }, new int[] { -3, 5 }));
        PlotConfig.save(server, PlotRegistry.empty().withPlot(plot));
        Plot back = PlotConfig.load(server).byId("p7");
        // The price comes back as a long, hence 640L.
        assertEquals(List.of("Two Chunk Lot", "large", 640L, "minecraft:the_nether"), List.of(back.name(), back.size(), back.price(), back.dimension()));
        assertEquals(-3, back.chunks().get(1)[0]);
        assertEquals(5, back.chunks().get(1)[1]);
        assertEquals("p7", PlotConfig.load(server).byChunk(-3, 5, "minecraft:the_nether").id());

        // The first entry has only an id and is skipped; the second has no dimension and loads in
        // the overworld.
        Files.writeString(PlotConfig.configPath(server), "{ \"plots\": [ { \"id\": \"x\" },"
                + " { \"id\": \"ok\", \"name\": \"Fine\", \"price\": 5, \"chunks\": [[1, 2]] } ] }");
        PlotRegistry reg = PlotConfig.load(server);
        assertEquals(1, reg.plots().size());
        assertEquals("minecraft:overworld", reg.byId("ok").dimension());
        // A file that names no plots team still yields the fixed plots-team UUID.
        assertEquals("00000002-0000-0000-0000-000000000000", reg.plotsTeam().fixedUuid());

        // A plots object in place of an array loads as no plots rather than failing.
        Files.writeString(PlotConfig.configPath(server), "{ \"plots\": { } }");
        assertEquals(0, PlotConfig.load(server).plots().size());
    }
}
