/*
 * Drives the bounty loop end to end in a fresh game: accepting, killing, turning in, cancelling
 * from the board screen, and every refusal rule. It also checks that the daily rotation is kept or
 * rolled again, and how the client ranks a bounty's state. Each test builds its own Game from
 * typed lines and reads the player's persistent data directly. ClientBnsState is static and shared
 * between tests, so its bounty maps are cleared after each one.
 */
package uk.dalmezo.bnstoolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import uk.dalmezo.bnstoolkit.client.ClientBnsState;
import uk.dalmezo.bnstoolkit.data.Bounty;
import uk.dalmezo.bnstoolkit.server.BountyCommands;

/** The bounty board, /bns bounty and kill progress (job 9). */
class BountyTest {

    /** Today's bounties whose target mob exists in the world (not a modded one). */
    private static List<Bounty> huntable(Game game) {
        // Keeps only bounties whose target id is in the entity registry, so the slay lines can
        // spawn and kill that mob.
        List<Bounty> out = new ArrayList<>();
        for (String id : game.data().getCompound("bnsBountyPool").getAllKeys()) {
            Bounty b = Bounty.byId(id);
            if (BuiltInRegistries.ENTITY_TYPE.containsKey(ResourceLocation.parse(b.targetEntity()))) out.add(b);
        }
        return out;
    }

    @Test
    void acceptKillTurnInPaysTheBankAndStartsTheCooldown() {
        Game game = new Game();
        Bounty b = huntable(game).get(0);
        assertTrue(game.type("/bns bounty accept " + b.id()).contains("Accepted '" + b.name() + "'"));
        // One kill short of the target leaves the bounty unfinished; the pig kills show that other
        // mobs do not advance it.
        game.type("slay " + b.targetEntity() + " " + (b.count() - 1), "slay minecraft:pig 3");
        assertTrue(game.type("/bns bounty turnin " + b.id()).contains("Not finished yet (" + (b.count() - 1) + " / " + b.count() + ")"));
        // Two more kills reach the target, and the assertion below proves the extra kill is capped
        // at count rather than count plus one.
        assertTrue(game.type("slay " + b.targetEntity() + " 2").contains("is ready to turn in"));
        assertEquals(b.count(), game.data().getCompound("bnsBountyActive").getCompound(b.id()).getInt("progress"));
        assertTrue(game.type("/bns bounty turnin " + b.id()).contains("Turned in bounty " + b.id() + " for " + b.reward() + " spurs"));
        assertEquals(b.reward(), game.bank());
        // Checked against 23 hours rather than 24 so that the time spent running the test cannot
        // make it fail.
        assertTrue(game.data().getCompound("bnsBountyCompleted").getLong(b.id()) > System.currentTimeMillis() + 23 * 3600_000L);
        // completedIds reaches the client only through the snapshot that the turn-in pushes.
        assertTrue(ClientBnsState.completedIds.contains(b.id()));
        assertTrue(game.type("/bns bounty accept " + b.id()).contains("That bounty is on cooldown."));
    }

    @Test
    void boardAcceptShowsCancelAndCancelFreesTheSlot() {
        Game game = new Game();
        // The board's first id comes from the snapshot sent at login.
        Bounty b = Bounty.byId(ClientBnsState.dailyPoolIds.get(0));
        game.type("/bns open bounty", "click " + b.name(), "click Accept");
        String board = game.type("look");
        // "Active: 1 / 3" is the default tier-1 slot cap, with the new entry starting at zero
        // progress.
        assertTrue(board.contains("Active: 1 / 3") && board.contains("Cancel") && board.contains("Progress: 0 / " + b.count()), board);
        game.type("click Cancel");
        assertFalse(game.data().getCompound("bnsBountyActive").contains(b.id()));
        assertTrue(game.type("look").contains("Accept"));
    }

    @Test
    void acceptIsRefusedOffTheBoardWhenActiveAndPastTheSlotCap() {
        Game game = new Game();
        List<String> pool = new ArrayList<>(game.data().getCompound("bnsBountyPool").getAllKeys());
        // Finds a bounty id outside today's ten; orElseThrow fails the test if the whole pool fits
        // on one board.
        String notToday = Bounty.POOL.stream().map(Bounty::id).filter(id -> !pool.contains(id)).findFirst().orElseThrow();
        assertTrue(game.type("/bns bounty accept " + notToday).contains("isn't on today's board"));
        assertTrue(game.type("/bns bounty accept b_dragon_1").contains("Unknown bounty: b_dragon_1"));
        assertTrue(game.type("/bns bounty cancel " + pool.get(0)).contains("You don't have that bounty."));
        // Three accepts fill tier 1's three slots, so the fourth id is refused and the count stays
        // 3.
        for (int i = 0; i < 3; i++) game.type("/bns bounty accept " + pool.get(i));
        assertTrue(game.type("/bns bounty accept " + pool.get(0)).contains("You already have that bounty."));
        assertTrue(game.type("/bns bounty accept " + pool.get(3)).contains("All 3 bounty slots are in use"));
        assertEquals(3, game.data().getCompound("bnsBountyActive").getAllKeys().size());
        assertTrue(game.type("/bns bounty turnin " + pool.get(4)).contains("You don't have that bounty."));
    }

    @Test
    void rotationIsKeptOnTheSameDayAndRerolledOnALaterOne() {
        Game game = new Game();
        var pool = game.data().getCompound("bnsBountyPool");
        // On the same day the stored pool tag must be the very same instance, so it was not rolled
        // again.
        BountyCommands.onPlayerLogin(new PlayerEvent.PlayerLoggedInEvent(game.player));
        assertTrue(pool == game.data().getCompound("bnsBountyPool"));
        // Setting the day to epoch day 1 makes it differ from today, which forces a new roll of
        // ten.
        game.data().putLong("bnsBountyDay", 1);
        BountyCommands.onPlayerLogin(new PlayerEvent.PlayerLoggedInEvent(game.player));
        assertFalse(pool == game.data().getCompound("bnsBountyPool"));
        assertEquals(10, game.data().getCompound("bnsBountyPool").getAllKeys().size());
    }

    /**
     * The client maps are static fields, so leftovers would leak into the next test.
     */
    @AfterEach
    void clearClientState() {
        ClientBnsState.activeBounties.clear();
        ClientBnsState.completedIds.clear();
    }

    @Test
    void stateOfPutsCooldownFirstThenProgress() {
        // Entry "b" is complete and on cooldown, which shows cooldown ranks above progress; "c" at
        // 0 of 0 is ready because progress has reached its target; unknown "d" is available.
        ClientBnsState.activeBounties.put("a", new ClientBnsState.ActiveBounty(2, 5, 10));
        ClientBnsState.activeBounties.put("b", new ClientBnsState.ActiveBounty(5, 5, 10));
        ClientBnsState.activeBounties.put("c", new ClientBnsState.ActiveBounty(0, 0, 10));
        ClientBnsState.completedIds.add("b");
        assertEquals(Bounty.State.ACTIVE, ClientBnsState.stateOf("a"));
        assertEquals(Bounty.State.COOLDOWN, ClientBnsState.stateOf("b"));
        assertEquals(Bounty.State.READY, ClientBnsState.stateOf("c"));
        assertEquals(Bounty.State.AVAILABLE, ClientBnsState.stateOf("d"));
    }
}
