/*
 * Declares six key mappings in one category, registers them once when the key-mapping event fires,
 * then polls them on every client tick. When a mapping has been pressed, the poll first asks the
 * server for one snapshot section through NetSend, then opens the matching screen. The
 * key-to-section pairs match the ones OpenScreenDispatcher.open uses for the same screens. Polling
 * only runs while a player exists and no screen is open.
 */
package uk.dalmezo.bnstoolkit.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

import uk.dalmezo.bnstoolkit.BnsToolkit;
import uk.dalmezo.bnstoolkit.client.screens.BountyBoardScreen;
import uk.dalmezo.bnstoolkit.client.screens.ExchangeScreen;
import uk.dalmezo.bnstoolkit.client.screens.HubScreen;
import uk.dalmezo.bnstoolkit.client.screens.PlotPurchaseScreen;
import uk.dalmezo.bnstoolkit.client.screens.QuestLogScreen;
import uk.dalmezo.bnstoolkit.client.screens.TierUpgradeScreen;
import uk.dalmezo.bnstoolkit.network.NetSend;

/**
 * Key bindings for opening BNS Toolkit's custom screens.
 *
 * <p>Only the Hub key ({@link #OPEN_HUB}) has a default binding.
 * The others are bindable but unbound by default.</p>
 */
public final class BnsKeyBindings {

    private BnsKeyBindings() {}

    private static final String CATEGORY = "key.category.bnstoolkit";

    /**
     * This is the only mapping with a default key, GLFW B. Every mapping shares CATEGORY and the
     * IN_GAME conflict context.
     */
    public static final KeyMapping OPEN_HUB = new KeyMapping(
            "key.bnstoolkit.hub",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_B),
            CATEGORY);

    /**
     * InputConstants.UNKNOWN leaves this mapping, like the others below, without a key until the
     * player assigns one in the controls menu.
     */
    public static final KeyMapping OPEN_TIER = new KeyMapping(
            "key.bnstoolkit.tier",
            KeyConflictContext.IN_GAME,
            InputConstants.UNKNOWN,
            CATEGORY);

    public static final KeyMapping OPEN_BOUNTIES = new KeyMapping(
            "key.bnstoolkit.bounties",
            KeyConflictContext.IN_GAME,
            InputConstants.UNKNOWN,
            CATEGORY);

    public static final KeyMapping OPEN_PLOTS = new KeyMapping(
            "key.bnstoolkit.plots",
            KeyConflictContext.IN_GAME,
            InputConstants.UNKNOWN,
            CATEGORY);

    /** Opens the exchange screen. Unbound by default. */
    public static final KeyMapping OPEN_SHOP = new KeyMapping(
            "key.bnstoolkit.shop",
            KeyConflictContext.IN_GAME,
            InputConstants.UNKNOWN,
            CATEGORY);

    public static final KeyMapping OPEN_QUESTLOG = new KeyMapping(
            "key.bnstoolkit.questlog",
            KeyConflictContext.IN_GAME,
            InputConstants.UNKNOWN,
            CATEGORY);

    /** Registered on the mod bus by {@link uk.dalmezo.bnstoolkit.BnsToolkitClient}. */
    public static void onRegisterKeyMappings(final RegisterKeyMappingsEvent event) {
        // A mapping missing from this list is never registered with the event. Any new mapping has
        // to be added both here and to the tick poll below.
        event.register(OPEN_HUB);
        event.register(OPEN_TIER);
        event.register(OPEN_BOUNTIES);
        event.register(OPEN_PLOTS);
        event.register(OPEN_SHOP);
        event.register(OPEN_QUESTLOG);
        BnsToolkit.LOG.info(
                "[bnstoolkit] registered key bindings (B = hub; others unbound by default)");
    }

    /**
     * Background poll for key presses while in-game. Registered on the game
     * event bus in {@link uk.dalmezo.bnstoolkit.BnsToolkitClient}.
     */
    @SubscribeEvent
    public static void onClientTick(final ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Returning early skips every consumeClick call, so presses made during this tick are left
        // unconsumed rather than dropped here.
        if (mc == null || mc.player == null) return;
        if (mc.screen != null) return;  // only open from in-game, never mid-screen

        // Each consumeClick call takes one recorded press. The request goes out before the screen
        // opens, so fresh data is already on its way when the screen first renders.
        if (OPEN_HUB.consumeClick()) {
            NetSend.requestSnapshot("ALL");
            new HubScreen().openGui();
        }
        if (OPEN_TIER.consumeClick()) {
            NetSend.requestSnapshot("TIER");
            new TierUpgradeScreen().openGui();
        }
        if (OPEN_BOUNTIES.consumeClick()) {
            NetSend.requestSnapshot("BOUNTY");
            new BountyBoardScreen().openGui();
        }
        if (OPEN_PLOTS.consumeClick()) {
            NetSend.requestSnapshot("PLOT");
            new PlotPurchaseScreen().openGui();
        }
        // SELL is the section paired with the exchange screen, as in the dispatcher's exchange
        // case.
        if (OPEN_SHOP.consumeClick()) {
            // Opens the exchange terminal UI.
            NetSend.requestSnapshot("SELL");
            new ExchangeScreen().openGui();
        }
        if (OPEN_QUESTLOG.consumeClick()) {
            // The quest log asks for the full ALL snapshot, the same as the hub does.
            NetSend.requestSnapshot("ALL");
            new QuestLogScreen().openGui();
        }
    }
}
