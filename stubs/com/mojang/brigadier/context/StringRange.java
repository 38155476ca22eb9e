// Stand-in for Brigadier's StringRange (com.mojang.brigadier.context), written for BNS Toolkit's start: only the members its callers use.
package com.mojang.brigadier.context;

/** A [start, end) span of the command input. */
public record StringRange(int start, int end) {
}
