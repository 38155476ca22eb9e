// Stand-in for Brigadier's CommandDispatcher (com.mojang.brigadier), written for BNS Toolkit's start: only the members its callers use.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Holds the command tree; parses, executes and completes command strings. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds the command under the root, merging it into an existing node of the same name; returns the node in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> context) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        List<CommandNode<S>> children = new ArrayList<>(node.getChildren());
        children.sort(Comparator.comparing(child -> !(child instanceof LiteralCommandNode)));
        for (CommandNode<S> child : children) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            CommandContextBuilder<S> copy = context.copy();
            StringReader reader = new StringReader(original);
            int start = reader.getCursor();
            try {
                if (!child.parse(reader, copy)) {
                    continue;
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                        reader.getString(), reader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            copy.withCommand(child.getCommand());
            copy.withNode(child, new StringRange(start, reader.getCursor()));
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, copy);
            } else {
                result = new ParseResults<>(copy, reader, Map.of());
            }
            // Keeps whichever branch read furthest into the input. Brigadier instead sorts its
            // candidates, preferring those that consumed all input and then those without errors,
            // and does not compare cursor positions.
            if (best == null || result.getReader().getCursor() > best.getReader().getCursor()) {
                best = result;
            }
        }
        return best != null ? best : new ParseResults<>(context, original, errors);
    }

    public int execute(String command, S source) throws CommandSyntaxException {
        return execute(parse(command, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        CommandContextBuilder<S> context = parse.getContext();
        if (reader.canRead()) {
            if (!parse.getExceptions().isEmpty()) {
                // Throws the first stored argument error even when several nodes failed. Brigadier
                // throws a stored error only when exactly one exists, and otherwise reports an
                // unknown command or argument.
                throw parse.getExceptions().values().iterator().next();
            }
            String message = context.getNodes().isEmpty() ? "Unknown command" : "Incorrect argument for command";
            throw new CommandSyntaxException(message, reader.getString(), reader.getCursor());
        }
        if (context.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor());
        }
        return context.getCommand().run(context.build(reader.getString()));
    }

    /** Suggestions for the last (possibly partial or empty) word of the parsed input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContextBuilder<S> builder = parse.getContext();
        String input = parse.getReader().getString();
        List<Map.Entry<CommandNode<S>, StringRange>> nodes = new ArrayList<>(builder.getNodes().entrySet());
        CommandNode<S> parent = root;
        int start = 0;
        if (!nodes.isEmpty()) {
            Map.Entry<CommandNode<S>, StringRange> last = nodes.get(nodes.size() - 1);
            if (last.getValue().end() < input.length()) {
                parent = last.getKey();
                start = last.getValue().end() + 1;
            } else {
                parent = nodes.size() > 1 ? nodes.get(nodes.size() - 2).getKey() : root;
                start = last.getValue().start();
            }
        }
        CommandContext<S> context = builder.build(input);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (child.canUse(builder.getSource())) {
                try {
                    futures.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)));
                } catch (CommandSyntaxException ignored) {
                    // a failing provider simply offers nothing
                }
            }
        }
        // Concatenates the results in child order, keeping duplicates and leaving them unsorted,
        // whereas Brigadier merges them into one sorted list without duplicates.
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            List<Suggestion> all = new ArrayList<>();
            futures.forEach(future -> all.addAll(future.join().getList()));
            return new Suggestions(all);
        });
    }
}
