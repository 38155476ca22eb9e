// Stand-in for Minecraft 1.21.1's Font: measures text (6 px a character, formatting codes excluded).
package net.minecraft.client.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** The GUI font. */
public class Font {
    public int width(String text) { return 6 * ChatFormatting.stripFormatting(text).length(); }

    public int width(Component text) { return width(text.getString()); }
}
