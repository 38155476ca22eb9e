/*
 * Registers the /bns open <screen> command, offers tab completion from a fixed list of screen
 * names, and for an accepted name asks ServerEconomyBridge to open that screen for the calling
 * player. Both the suggestion provider and the execution check read SCREEN_NAMES, while the
 * failure message spells out its own copy of the options.
 */
package uk.dalmezo.bnstoolkit.server;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import uk.dalmezo.bnstoolkit.BnsToolkit;
import uk.dalmezo.bnstoolkit.network.ServerEconomyBridge;

/**
 * Server-side command that opens a BNS screen on demand:
 * <pre>/bns open &lt;screen&gt;</pre>
 */
@EventBusSubscriber(modid = "bnstoolkit")
public final class BnsServerCommands {
    private BnsServerCommands() {}

    /**
     * Known screen ids. The name forwarded to ServerEconomyBridge.openScreen is always one of
     * these exact strings.
     */
    private static final String[] SCREEN_NAMES = {
        "hub", "tier", "bounty", "plot", "exchange", "journal"
    };

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // StringArgumentType.word() takes one unquoted token, so screen names cannot contain
        // spaces.
        LiteralArgumentBuilder<CommandSourceStack> bns = Commands.literal("bns")
            .then(Commands.literal("open")
                .then(Commands.argument("screen", StringArgumentType.word())
                    .suggests(BnsServerCommands::suggestScreens)
                    .executes(ctx -> {
                        String which = StringArgumentType.getString(ctx, "screen");
                        return openForPlayer(ctx.getSource(), which);
                    })));
        event.getDispatcher().register(bns);
        BnsToolkit.LOG.info("[bnstoolkit] registered /bns open <screen> command");
    }

    private static CompletableFuture<Suggestions> suggestScreens(
        CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder
    ) {
        // The typed prefix is lowercased, so "Ti" still suggests "tier".
        String prefix = builder.getRemaining().toLowerCase();
        for (String s : SCREEN_NAMES) if (s.startsWith(prefix)) builder.suggest(s);
        return builder.buildFuture();
    }

    /**
     * Returns 1 on success and 0 on any refusal, and that value is the command's result.
     */
    private static int openForPlayer(CommandSourceStack src, String which) {
        ServerPlayer sp = src.getPlayer();
        if (sp == null) {
            src.sendFailure(Component.literal("/bns open must be run as a player"));
            return 0;
        }
        boolean ok = false;
        // The match is exact and case-sensitive, so "Hub" is rejected even though its lowercase
        // form is offered as a suggestion.
        for (String s : SCREEN_NAMES) if (s.equals(which)) { ok = true; break; }
        if (!ok) {
            src.sendFailure(Component.literal("Unknown screen: " + which
                    + ". Options: hub, tier, bounty, plot, exchange, journal"));
            return 0;
        }
        ServerEconomyBridge.openScreen(sp, which);
        return 1;
    }
}
