/*
 * Checks the client screens through the Game harness: the HUD line, the keybinds, /bns open with
 * its tab completion, the Hub and the Journal. Each test reads the screen with look and acts with
 * key, click, scroll or bind, so the assertions match on shown text.
 */
package uk.dalmezo.bnstoolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.InputConstants;

import uk.dalmezo.bnstoolkit.client.BnsKeyBindings;

/** The HUD, the keys, /bns open, the Hub and the Journal (jobs 4 to 7 and 15). */
class ScreensTest {

    @Test
    void hudShowsTierCashAndBankKeptCurrentByThePushAndHiddenByF1() {
        Game game = new Game();
        String hud = game.type("look");
        // A new player starts as Peasant with nothing in cash or bank.
        assertTrue(hud.contains("Peasant") && hud.contains("0 cash") && hud.contains("0 bank"), hud);
        // A cog counts as 64 spurs; the wait gives the balance push time to reach the HUD before
        // it is read.
        game.type("/give numismatics:cog 1", "wait 20");
        assertTrue(game.type("look").contains("64 cash"));
        // F1 hides the HUD, and a second F1 shows it again.
        game.type("key F1");
        assertFalse(game.type("look").contains("cash"));
        game.type("key F1");
        assertTrue(game.type("look").contains("64 cash"));
    }

    @Test
    void hubKeyIsBAndTheOtherMappingsAreUnboundUntilBound() {
        Game game = new Game();
        assertTrue(game.type("key B", "look").contains("BNS Hub"));
        game.type("key ESCAPE");
        // The quest-log mapping starts unbound, unlike B for the Hub.
        assertEquals(InputConstants.UNKNOWN, BnsKeyBindings.OPEN_QUESTLOG.getKey());
        // Each row holds a mapping name, the key bound to it and a title that its screen shows.
        String[][] bindings = {
            { "key.bnstoolkit.tier", "T", "Civic Tier" }, { "key.bnstoolkit.bounties", "Y", "Bounty Board" },
            { "key.bnstoolkit.plots", "U", "Plot Office" }, { "key.bnstoolkit.shop", "I", "The Exchange" },
            { "key.bnstoolkit.questlog", "O", "Quest Log" } };
        for (String[] b : bindings) {
            game.type("bind " + b[0] + " " + b[1], "key " + b[1]);
            assertTrue(game.type("look").contains(b[2]), b[2]);
            // Keys bound to IN_GAME mappings do nothing while a screen is open.
            assertTrue(game.type("key B", "look").contains(b[2]));
            // Escape closes the screen before the next binding is tried.
            assertTrue(game.type("key ESCAPE", "look").contains("no screen open"));
        }
    }

    @Test
    void bnsOpenOpensNamedScreensSuggestsNamesAndRefusesOthers() {
        Game game = new Game();
        // All six screen names are suggested in alphabetical order, and a typed prefix narrows
        // them.
        assertTrue(game.type("tab /bns open ").contains("[tab] bounty, exchange, hub, journal, plot, tier"));
        assertTrue(game.type("tab /bns open ex").contains("[tab] exchange"));
        assertTrue(game.type("/bns open exchange", "look").contains("The Exchange"));
        assertTrue(game.type("/bns open shop").contains("Unknown screen: shop"));
        assertTrue(game.type("console /bns open hub").contains("[console] /bns open must be run as a player"));
    }

    @Test
    void hubShowsStatusWealthPerksAndItsButtonsWork() {
        Game game = new Game();
        String hub = game.type("key B", "look");
        // A Peasant is tier 1 of 13, with a 25% exchange fee and three bounty slots.
        assertTrue(hub.contains("Tier:  Peasant (1/13)") && hub.contains("Total wealth:  0 spurs")
                && hub.contains("Exchange fee:   25%") && hub.contains("Bounty slots:   0 / 3"), hub);
        String journal = game.type("click Journal", "look");
        assertTrue(journal.contains("Quest Log") && journal.contains("Back"), journal);
        // Back returns from the Journal to the Hub.
        assertTrue(game.type("click Back", "look").contains("Cash on hand:  0 spurs"));
        game.type("/give numismatics:cog 1");
        // Refresh picks up the new cog without reopening the Hub.
        assertTrue(game.type("click Refresh", "look").contains("Cash on hand:  64 spurs"));
        assertTrue(game.type("click Close", "look").contains("no screen open"));
    }

    @Test
    void journalListsEverySectionAndScrolls() {
        Game game = new Game();
        String top = game.type("/bns open journal", "look");
        assertTrue(top.contains("=== Available Bounties ===") && top.contains("Visit the Bounty Officer"), top);
        assertFalse(top.contains("=== Your Status ==="));
        // Scrolling by 100 goes far enough that the first section is off screen, while the last
        // section and the Close button show.
        String bottom = game.type("scroll 100", "look");
        assertTrue(bottom.contains("=== Your Status ===") && bottom.contains("Wealth: 0 sp (cash 0 + bank 0)"), bottom);
        assertFalse(bottom.contains("=== Available Bounties ==="));
        assertTrue(bottom.contains("Close"), bottom);
    }
}
