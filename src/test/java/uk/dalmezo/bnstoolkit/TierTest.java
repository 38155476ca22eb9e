/*
 * Checks the civic tier ladder. /bns tier upgrade and the ladder screen's button both charge the
 * next tier's price and raise bnsTier in player data, and CivicTier's lookup and fee rules are
 * checked directly.
 */
package uk.dalmezo.bnstoolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;

import uk.dalmezo.bnstoolkit.data.CivicTier;

/** The tier ladder and /bns tier upgrade (job 8). */
class TierTest {

    @Test
    void upgradeSpendsCashThenBankAndRaisesTheTier() {
        Game game = new Game();
        // Two cogs and two crowns make 1152 spurs; depositing 1000 leaves 152 cash.
        game.type("/give numismatics:cog 2", "/give numismatics:crown 2", "/bns wallet deposit 1000");
        assertTrue(game.type("/bns tier upgrade").contains("You are now Farmer (tier 2/13)."));
        assertEquals(2, game.data().getInt("bnsTier"));
        assertEquals(0, game.cash());
        // Farmer costs 200: all 152 cash is spent first, then 48 from the bank, so 1000 - 48 = 952
        // remain.
        assertEquals(952, game.bank());
    }

    @Test
    void ladderScreenUpgradesThroughItsButton() {
        Game game = new Game();
        game.type("/give numismatics:crown 2");
        String ladder = game.type("/bns open tier", "look");
        assertTrue(ladder.contains("Civic Tier") && ladder.contains("Cost: 200 spurs") && ladder.contains(" 13. Sovereign  10.0M spurs"), ladder);
        game.type("click Upgrade to Farmer");
        assertEquals(2, game.data().getInt("bnsTier"));
        assertTrue(game.type("look").contains("Upgrade to Citizen"));
    }

    @Test
    void upgradeIsRefusedWhenUnaffordableAtTheTopOrFromTheConsole() {
        Game game = new Game();
        // Three cogs are 192 spurs, 8 short of Farmer's 200, and the cash is left untouched.
        game.type("/give numismatics:cog 3");
        assertTrue(game.type("/bns tier upgrade").contains("Not enough spurs. Farmer costs 200 spurs."));
        assertEquals(192, game.cash());
        game.data().putInt("bnsTier", 13);
        assertTrue(game.type("/bns tier upgrade").contains("You are already Sovereign, the top tier."));
        // Tier 99 is read as Peasant, and the extra crown brings cash to 704 spurs, enough for
        // Farmer.
        game.data().putInt("bnsTier", 99);
        game.type("/give numismatics:crown 1");
        assertTrue(game.type("/bns tier upgrade").contains("You are now Farmer"), "a tier outside 1..13 counts as 1");
        assertTrue(game.type("console /bns tier upgrade").contains("[console] /bns tier upgrade must be run as a player"));
    }

    @Test
    void tierLookupFallsBackToPeasantAndFeesNeverGoNegative() {
        assertEquals("Peasant", CivicTier.byId(0).name());
        assertEquals("Peasant", CivicTier.byId(14).name());
        assertEquals("Sovereign", CivicTier.byId(13).name());
        // Tier 4 lowers the Peasant's 25% fee to 23%, and Sovereign pays nothing.
        assertEquals(23, CivicTier.byId(4).effectiveShopFeePct());
        assertEquals(0, CivicTier.byId(13).effectiveShopFeePct());
        // A made-up tier built with -40 still reports a fee of 0, not a negative one.
        assertEquals(0, new CivicTier(99, "Test", 0, 0, 0, 0, -40, ChatFormatting.GRAY).effectiveShopFeePct());
        // Ladder ids run from 1 to MAX in list order, with no gaps.
        for (int i = 0; i < CivicTier.LADDER.size(); i++) assertEquals(i + 1, CivicTier.LADDER.get(i).id());
        assertEquals(CivicTier.MAX, CivicTier.LADDER.size());
    }
}
