/*
 * Checks the client-to-server command path and snapshot requests by kind. NetSend.runBns sends a
 * verb that the server runs only when it is well formed and whitelisted, a repeated tier upgrade
 * is dropped, and a burst of requests meets a token bucket. Each requestSnapshot is followed by an
 * empty typed line so that a tick delivers the reply before the client state is read.
 */
package uk.dalmezo.bnstoolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import uk.dalmezo.bnstoolkit.client.ClientBnsState;
import uk.dalmezo.bnstoolkit.data.SpurBalance;
import uk.dalmezo.bnstoolkit.network.NetSend;
import uk.dalmezo.bnstoolkit.network.ServerEconomyBridge;

/** Command routing from screens and snapshot requests (jobs 18 and 19). */
class NetworkTest {
    private static final ResourceLocation DIAMOND = ResourceLocation.parse("minecraft:diamond");

    @Test
    void onlyWhitelistedWellFormedVerbsRun() {
        Game game = new Game();
        game.type("/give minecraft:diamond 10", "/give numismatics:cog 1");
        // The assertions below show that none of these verbs changed cash or diamonds; only the
        // plain "sell minecraft:diamond 2" afterwards goes through.
        for (String verb : new String[] { "wallet deposit 5", "sell diamond 1", "sell minecraft:diamond 2305",
                "sell minecraft:diamond 1 extra", "bounty accept B_ZOMBIE", "plot buy p001;", "admin spawn-init" }) {
            NetSend.runBns(verb);
        }
        game.type("");
        assertEquals(64, game.cash());
        assertEquals(10, SpurBalance.countItem(game.player, DIAMOND));
        NetSend.runBns("sell minecraft:diamond 2");
        game.type("");
        assertEquals(8, SpurBalance.countItem(game.player, DIAMOND));
        // The lifetime sold count reaches the client through the sell snapshot.
        assertEquals(2L, ClientBnsState.lifetimeSoldOf(DIAMOND));
    }

    @Test
    void aSecondTierUpgradeWithin500msIsDropped() {
        Game game = new Game();
        game.type("/give numismatics:crown 2");
        NetSend.runBns("tier upgrade");
        NetSend.runBns("tier upgrade");
        game.type("");
        // Both upgrade requests are sent before a tick, and the tier rising only from 1 to 2 shows
        // the second request was dropped.
        assertEquals(2, game.data().getInt("bnsTier"));
        assertEquals(2, ClientBnsState.tier);
    }

    @Test
    void aBurstOfRequestsIsRateLimited() {
        Game game = new Game();
        game.type("/give minecraft:diamond 40");
        // runWhitelisted is called directly, 30 times in one go, without ticks in between.
        for (int i = 0; i < 30; i++) ServerEconomyBridge.runWhitelisted(game.player, "sell minecraft:diamond 1");
        int sold = 40 - SpurBalance.countItem(game.player, DIAMOND);
        // A full bucket holds 20 tokens; the login snapshot took one.
        assertTrue(sold >= 19 && sold < 30, "sold " + sold);
    }

    @Test
    void snapshotRequestsUpdateTheClientByKind() {
        Game game = new Game();
        game.data().putInt("bnsTier", 4);
        NetSend.requestSnapshot("TIER");
        game.type("");
        assertEquals(4, ClientBnsState.tier);
        // Tier 4 gives a 23 percent fee here, and further down a bounty slot cap of 4.
        assertEquals(23, ClientBnsState.effectiveFeePct);

        CompoundTag sales = new CompoundTag();
        sales.putInt("minecraft:diamond", 99);
        game.data().put("bnsSales", sales);
        NetSend.requestSnapshot("SELL");
        game.type("");
        assertEquals(99L, ClientBnsState.lifetimeSoldOf(DIAMOND));

        CompoundTag entry = new CompoundTag();
        entry.putInt("progress", 2);
        entry.putInt("target", 5);
        entry.putInt("reward", 40);
        CompoundTag active = new CompoundTag();
        active.put("b_piglin_8", entry);
        game.data().put("bnsBountyActive", active);
        NetSend.requestSnapshot("BOUNTY");
        game.type("");
        assertEquals(new ClientBnsState.ActiveBounty(2, 5, 40), ClientBnsState.activeBounties.get("b_piglin_8"));
        assertEquals(4, ClientBnsState.bountySlotCap);

        CompoundTag owners = new CompoundTag();
        owners.putString("p001", game.player.getUUID().toString());
        ServerEconomyBridge.getKubeJSServerData(game.server()).put("bnsPlots", owners);
        NetSend.requestSnapshot("PLOT");
        game.type("");
        // The stored UUID is resolved to the player's name, and ownsPlot matches it to this
        // player.
        assertEquals("Dev", ClientBnsState.ownerOf("p001"));
        assertTrue(ClientBnsState.ownsPlot("p001"));

        game.data().putInt("bnsTier", 6);
        active.remove("b_piglin_8");
        // An unknown kind updates nothing, so the client tier stays 4 even though 6 is now stored.
        NetSend.requestSnapshot("NOPE");
        game.type("");
        assertEquals(4, ClientBnsState.tier);
        // "ALL" refreshes every kind at once: the tier becomes 6, the emptied active map clears
        // the client bounties, and the plot slot cap becomes 2.
        NetSend.requestSnapshot("ALL");
        game.type("");
        assertEquals(6, ClientBnsState.tier);
        assertTrue(ClientBnsState.activeBounties.isEmpty());
        assertEquals(2, ClientBnsState.plotSlotCap);
    }
}
