package uk.dalmezo.bnstoolkit.client;

import uk.dalmezo.bnstoolkit.BnsToolkit;
import uk.dalmezo.bnstoolkit.client.screens.BountyBoardScreen;
import uk.dalmezo.bnstoolkit.client.screens.ExchangeScreen;
import uk.dalmezo.bnstoolkit.client.screens.HubScreen;
import uk.dalmezo.bnstoolkit.client.screens.PlotPurchaseScreen;
import uk.dalmezo.bnstoolkit.client.screens.QuestLogScreen;
import uk.dalmezo.bnstoolkit.client.screens.TierUpgradeScreen;
import uk.dalmezo.bnstoolkit.network.NetSend;

/**
 * Translates a screen descriptor into the actual screen-open call.
 *
 * <p>Before opening, sends a targeted snapshot request so the target screen
 * gets fresh data.</p>
 */
public final class OpenScreenDispatcher {
    /** All static state, never instantiate. */
    private OpenScreenDispatcher() {}

    /** Open the screen identified by {@code which}. */
    public static void open(final String which) {
        // Keys are case-sensitive and lowercase. A null which throws from the String switch. The
        // section requested per screen mirrors BnsKeyBindings.onClientTick ("exchange" asks for
        // SELL; "journal" and "hub" ask for ALL). An unknown key only logs and opens nothing.
        switch (which) {
            case "tier"     -> { NetSend.requestSnapshot("TIER");   new TierUpgradeScreen().openGui(); }
            case "bounty"   -> { NetSend.requestSnapshot("BOUNTY"); new BountyBoardScreen().openGui(); }
            case "plot"     -> { NetSend.requestSnapshot("PLOT");   new PlotPurchaseScreen().openGui(); }
            case "exchange" -> { NetSend.requestSnapshot("SELL");   new ExchangeScreen().openGui(); }
            case "journal"  -> { NetSend.requestSnapshot("ALL");    new QuestLogScreen().openGui(); }
            case "hub"      -> { NetSend.requestSnapshot("ALL");    new HubScreen().openGui(); }
            default         -> BnsToolkit.LOG.warn("[bnstoolkit] unknown screen requested: {}", which);
        }
    }
}
