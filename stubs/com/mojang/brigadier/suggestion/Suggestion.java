// Stand-in for Brigadier's Suggestion (com.mojang.brigadier.suggestion), written for BNS Toolkit's start: only the members its callers use.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

/** One completion: the text that replaces the given range of the input. */
public class Suggestion {
    private final StringRange range;
    private final String text;

    public Suggestion(StringRange range, String text) {
        this.range = range;
        this.text = text;
    }

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }
}
