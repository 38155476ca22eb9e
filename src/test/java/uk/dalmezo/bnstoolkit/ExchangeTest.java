/*
 * Checks selling to the Exchange and the coin wallet in a fresh game, by command, by screen click
 * and by direct calls. The sell tests look at the bank, the diamonds left in the inventory and the
 * lifetime bnsSales counter. The refund test swaps the bank manager by reflection and puts it back
 * afterwards. The pure-function tests fix the payout curve and the coin breakdown with exact
 * numbers.
 */
package uk.dalmezo.bnstoolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;

import uk.dalmezo.bnstoolkit.data.SellCatalogue;
import uk.dalmezo.bnstoolkit.data.SpurBalance;
import uk.dalmezo.bnstoolkit.economy.NumismaticsBridge;

/** The Exchange, /bns sell and the wallet (jobs 10 and 11), with the rules they rest on. */
class ExchangeTest {
    private static final ResourceLocation DIAMOND = ResourceLocation.parse("minecraft:diamond");

    /**
     * Counts the diamond items currently held in the player's inventory.
     */
    private static int diamonds(Game game) { return SpurBalance.countItem(game.player, DIAMOND); }

    @Test
    void sellPaysTheBankAfterTheFeeAndKeepsTheLifetimeTotal() {
        Game game = new Game();
        game.type("/give minecraft:diamond 64");
        // At a 25 percent fee and no earlier sales, 16 diamonds pay 120 spurs, the same figure the
        // payout test asserts.
        assertTrue(game.type("/bns sell minecraft:diamond 16").contains("Sold 16x minecraft:diamond for 120 spurs"));
        assertEquals(120, game.bank());
        assertEquals(48, diamonds(game));
        assertEquals(16, game.data().getCompound("bnsSales").getInt("minecraft:diamond"));
    }

    @Test
    void exchangeScreenSellButtonSells() {
        Game game = new Game();
        game.type("/give minecraft:diamond 20");
        String screen = game.type("/bns open exchange", "look");
        // At 20 held and 7 spurs per unit, selling 16 leaves 4 and pays the same 120 into the
        // bank.
        assertTrue(screen.contains("On hand:        20") && screen.contains("You get:        7 sp/unit"), screen);
        game.type("click Sell 16");
        assertEquals(4, diamonds(game));
        assertEquals(120, game.bank());
        assertTrue(game.type("look").contains("Lifetime sold:  16"));
    }

    @Test
    void sellIsRefusedOffTheCatalogueShortOfItemsAndOutOfRange() {
        Game game = new Game();
        game.type("/give minecraft:diamond 5");
        assertTrue(game.type("/bns sell minecraft:wheat 1").contains("The Exchange doesn't accept 'minecraft:wheat'"));
        assertTrue(game.type("/bns sell minecraft:diamond 6").contains("You only have 5x minecraft:diamond (need 6)."));
        // The "must not be less than 1" text comes from the command's integer argument bound,
        // before the sell code runs.
        assertTrue(game.type("/bns sell minecraft:diamond 0").contains("Integer must not be less than 1"));
        // A line beginning with "console" runs with no player, so the command fails with a
        // "[console]" prefix.
        assertTrue(game.type("console /bns sell minecraft:diamond 1").contains("[console] /bns sell must be run as a player"));
        assertEquals(5, diamonds(game));
        assertEquals(0, game.bank());
    }

    @Test
    void sellRefundsItemsAndPutsTheCounterBackWhenTheBankIsUnavailable() throws Exception {
        Game game = new Game();
        game.type("/give minecraft:diamond 10", "/bns sell minecraft:diamond 2");
        // Putting a plain Object in place of the bank manager makes the bank unusable, and the
        // finally block restores the real one for later tests.
        Field bank = NumismaticsBridge.class.getDeclaredField("bankManager");
        bank.setAccessible(true);
        Object real = bank.get(null);
        bank.set(null, new Object());
        try {
            assertTrue(game.type("/bns sell minecraft:diamond 8").contains("Bank unavailable — items refunded."));
        } finally {
            bank.set(null, real);
        }
        // 10 minus the 2 sold earlier leaves 8, so all 8 offered were refunded, and the counter
        // stays at the earlier 2.
        assertEquals(8, diamonds(game));
        assertEquals(2, game.data().getCompound("bnsSales").getInt("minecraft:diamond"));
    }

    @Test
    void walletDepositGivesChangeAndWithdrawPaysOutCoins() {
        Game game = new Game();
        game.type("/give numismatics:cog 1");
        assertTrue(game.type("/bns wallet deposit 10").contains("Deposited 10 spurs to bank."));
        // Paying 10 out of one coin leaves 54 in cash, with the change given back.
        assertEquals(54, game.cash());
        assertEquals(10, game.bank());
        assertTrue(game.type("/bns wallet withdraw 4").contains("Withdrew 4 spurs as coins to inventory."));
        assertEquals(58, game.cash());
        String wallet = game.type("/bns wallet");
        assertTrue(wallet.contains("Cash on hand: 58 spurs") && wallet.contains("Bank balance: 6 spurs") && wallet.contains("Total wealth: 64 spurs"), wallet);
        assertTrue(game.type("/bns wallet deposit 59").contains("Not enough cash on hand (have 58, need 59)"));
        assertTrue(game.type("/bns wallet withdraw 7").contains("Not enough in bank (have 6, need 7)"));
        // Cash plus bank stays at 64 through deposits, withdrawals and both refusals.
        assertEquals(64, game.cash() + game.bank());
    }

    @Test
    void takeCoinsUsesSmallCoinsFirstGivesChangeAndReportsAShortfall() {
        Game game = new Game();
        game.type("/give numismatics:spur 3", "/give numismatics:bevel 2");
        // The return value is the amount actually taken: asking 20 of the 9 left takes 9, and
        // asking 0 takes 0.
        assertEquals(10, SpurBalance.takeCoins(game.player, 10));
        assertEquals(9, game.cash());
        // The three spurs went first, then one bevel; the spur of change came back.
        assertEquals(1, SpurBalance.countItem(game.player, ResourceLocation.parse("numismatics:spur")));
        assertEquals(1, SpurBalance.countItem(game.player, ResourceLocation.parse("numismatics:bevel")));
        assertEquals(9, SpurBalance.takeCoins(game.player, 20));
        assertEquals(0, game.cash());
        SpurBalance.giveCoins(game.player, 70 * 4096 + 5);
        assertEquals(70 * 4096 + 5, game.cash());
        assertEquals(70, SpurBalance.countItem(game.player, ResourceLocation.parse("numismatics:sun")));
        assertEquals(0, SpurBalance.takeCoins(game.player, 0));
    }

    @Test
    void payoutDeclinesWithLifetimeSalesDownToTheFloorAfterTheFee() {
        // The second argument is the lifetime count sold, so 100,000 earlier sales push one unit
        // down to a floor of 2. An item off the catalogue, such as dirt, pays 0.
        assertEquals(120, SellCatalogue.effectivePayout(DIAMOND, 0, 16, 25));
        assertEquals(394, SellCatalogue.effectivePayout(DIAMOND, 100, 64, 23));
        assertEquals(2, SellCatalogue.effectivePayout(DIAMOND, 100_000, 1, 25));
        assertEquals(0, SellCatalogue.effectivePayout(ResourceLocation.parse("minecraft:dirt"), 0, 64, 0));
        // After 64 lifetime sales at a 25 percent fee the shown unit price is 6, one below the 7
        // shown with no sales.
        assertEquals(6, SellCatalogue.singleUnitPriceDisplay(DIAMOND, 64, 25));
        assertEquals(100, SellCatalogue.singleUnitPriceDisplay(ResourceLocation.parse("minecraft:netherite_ingot"), 0, 0));
    }
}
