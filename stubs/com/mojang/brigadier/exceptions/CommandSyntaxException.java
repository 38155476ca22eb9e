// Stand-in for Brigadier's CommandSyntaxException (com.mojang.brigadier.exceptions), written for BNS Toolkit's start: only the members its callers use.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command could not be parsed or run; carries a readable message and, optionally, where in the input. */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final int CONTEXT_AMOUNT = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        this(() -> message, input, cursor);
    }

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) {
            return text;
        }
        int from = Math.max(0, cursor - CONTEXT_AMOUNT);
        String context = (from > 0 ? "..." : "") + input.substring(from, Math.min(input.length(), cursor));
        return text + " at position " + cursor + ": " + context + "<--[HERE]";
    }

    public Message getRawMessage() {
        return message;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}
