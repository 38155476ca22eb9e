/*
 * Checks what loading, server start and first login leave behind. It looks at the client key list
 * in order, the HUD layer and every payload id, then the default plots file and what a broken one
 * does. It also checks a login's bank account, bound card, bounty roll and client snapshot. Each
 * test opens its own Game and reads the client singleton, the registries and the world folder
 * directly.
 */
package uk.dalmezo.bnstoolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import uk.dalmezo.bnstoolkit.client.ClientBnsState;
import uk.dalmezo.bnstoolkit.data.Plot;
import uk.dalmezo.bnstoolkit.economy.NumismaticsBridge;

/** Loading, server start and login (jobs 1 to 3). */
class LoadingTest {

    @Test
    void loadingRegistersPayloadsKeysAndHudLayer() {
        new Game();
        Minecraft mc = Minecraft.getInstance();
        List<String> keys = mc.options.keyMappings.stream().map(KeyMapping::getName).toList();
        // The key list is compared in full and in order, so adding or reordering a key changes
        // this test.
        assertEquals(List.of("key.bnstoolkit.hub", "key.bnstoolkit.tier", "key.bnstoolkit.bounties",
                "key.bnstoolkit.plots", "key.bnstoolkit.shop", "key.bnstoolkit.questlog"), keys);
        assertTrue(mc.hudLayers.stream().anyMatch(l -> l.getKey().toString().equals("bnstoolkit:spur_hud")));
        for (String id : List.of("request_snapshot", "request_tier_state", "run_bns", "tier_state_update",
                "sell_snapshot", "bounty_snapshot", "plot_snapshot", "open_screen")) {
            // Each missing payload is named in the failure message.
            assertNotNull(PayloadRegistrar.find(ResourceLocation.fromNamespaceAndPath("bnstoolkit", id)), id);
        }
    }

    @Test
    void serverStartWritesTheDefaultPlotsFile() throws Exception {
        Game game = new Game();
        Path file = game.world.resolve("serverconfig/bnstoolkit/plots.json");
        // The default file holds three plots, the last one with id "p003", and the admin list
        // reports the same count.
        assertTrue(Files.readString(file).contains("\"p003\""));
        assertEquals(3, Plot.all().size());
        assertTrue(game.type("/bns admin plot list").contains("Plots (3)"));
    }

    @Test
    void brokenPlotsFileGivesAnEmptyRegistryAndIsKept() throws Exception {
        // A file that is not valid JSON leaves the registry empty, falls back to the default team
        // name "Plots", and is left on disk unchanged.
        Game game = new Game(4, "{ not json");
        assertEquals(0, Plot.all().size());
        assertEquals("Plots", Plot.REGISTRY.plotsTeam().name());
        assertEquals("{ not json", Files.readString(game.world.resolve("serverconfig/bnstoolkit/plots.json")));
    }

    @Test
    void loginOpensTheAccountIssuesOneBoundCardRollsBountiesAndPushesTheSnapshot() {
        Game game = new Game();
        assertEquals(0, game.bank());
        // Calling both ensure methods again after login must not add a second card or account; the
        // loop below proves the inventory holds exactly one white card, bound to this player's
        // UUID.
        NumismaticsBridge.ensureBoundCard(game.player);
        NumismaticsBridge.ensureAccount(game.player);
        DataComponentType<?> accountId = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse("numismatics:card_account_id"));
        int cards = 0;
        for (int i = 0; i < game.player.getInventory().getContainerSize(); i++) {
            ItemStack stack = game.player.getInventory().getItem(i);
            if (stack.isEmpty()) continue;
            assertEquals("numismatics:white_card", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            assertEquals(game.player.getUUID(), stack.get(accountId));
            cards += stack.getCount();
        }
        assertEquals(1, cards);
        // The server rolled ten bounties and the login snapshot carried all ten to the client,
        // together with the three plot owners.
        assertEquals(10, game.data().getCompound("bnsBountyPool").getAllKeys().size());
        assertEquals(10, ClientBnsState.dailyPoolIds.size());
        assertEquals(3, ClientBnsState.plotOwners.size());
    }
}
