// Stand-in for Minecraft 1.21.1's Commands: the dispatcher, the vanilla /give and /tp, and how a
// typed command is run.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;

import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server's commands. */
public class Commands {
    private static final Logger LOG = LoggerFactory.getLogger("minecraft");
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** A word that runs to the next space, e.g. a coordinate. */
    private static final ArgumentType<String> TOKEN = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    };

    public Commands() {
        // The game's command is /give <targets> <item> [count], but this one has no targets
        // argument. The item goes to the player running the command, and the console gets a
        // failure.
        dispatcher.register(literal("give").requires(s -> s.hasPermission(2))
                .then(argument("item", ResourceLocationArgument.id())
                        .executes(ctx -> give(ctx, 1))
                        .then(argument("count", IntegerArgumentType.integer(1))
                                .executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count"))))));
        // The game's /tp takes entity targets and relative coordinates such as ~. Here it takes
        // exactly three words, each parsed as a plain number in teleport, so ~ gives the failure
        // message.
        dispatcher.register(literal("tp").requires(s -> s.hasPermission(2))
                .then(argument("x", TOKEN).then(argument("y", TOKEN).then(argument("z", TOKEN)
                        .executes(Commands::teleport)))));
        ClaimedChunkManager.registerCommands(dispatcher);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a command typed with or without its leading '/'; what goes wrong is told to the source. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            LOG.error("Command exception: /{}", line, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }

    private static int give(CommandContext<CommandSourceStack> ctx, int count) {
        ServerPlayer player = ctx.getSource().getPlayer();
        ResourceLocation loc = ResourceLocationArgument.getId(ctx, "item");
        if (player == null || !BuiltInRegistries.ITEM.containsKey(loc)) {
            ctx.getSource().sendFailure(Component.literal(player == null ? "A player is required to run this command here" : "Unknown item '" + loc + "'"));
            return 0;
        }
        Item item = BuiltInRegistries.ITEM.get(loc);
        for (int left = count; left > 0; ) {
            ItemStack stack = new ItemStack(item, Math.min(left, item.getDefaultMaxStackSize()));
            left -= stack.getCount();
            if (!player.getInventory().add(stack)) player.drop(stack, false);
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [" + loc + "] to " + player.getName().getString()), true);
        return count;
    }

    private static int teleport(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        try {
            double x = Double.parseDouble(ctx.getArgument("x", String.class));
            double y = Double.parseDouble(ctx.getArgument("y", String.class));
            double z = Double.parseDouble(ctx.getArgument("z", String.class));
            if (player == null) throw new NumberFormatException();
            player.setPos(x, y, z);
            ctx.getSource().sendSuccess(() -> Component.literal("Teleported " + player.getName().getString() + " to " + x + ", " + y + ", " + z), true);
            return 1;
        } catch (NumberFormatException e) {
            ctx.getSource().sendFailure(Component.literal("Expected three numbers, run by a player"));
            return 0;
        }
    }
}
