// Stand-in for Brigadier's ParsedArgument (com.mojang.brigadier.context), written for BNS Toolkit's start: only the members its callers use.
package com.mojang.brigadier.context;

/** A parsed argument value and where it was read from. */
public class ParsedArgument<S, T> {
    private final StringRange range;
    private final T result;

    public ParsedArgument(int start, int end, T result) {
        this.range = new StringRange(start, end);
        this.result = result;
    }

    public StringRange getRange() {
        return range;
    }

    public T getResult() {
        return result;
    }
}
