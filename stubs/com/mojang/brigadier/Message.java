// Stand-in for Brigadier's Message (com.mojang.brigadier), written for BNS Toolkit's start: only the members its callers use.
package com.mojang.brigadier;

/** A piece of text shown to the player (Minecraft's chat Component implements it). */
public interface Message {
    String getString();
}
