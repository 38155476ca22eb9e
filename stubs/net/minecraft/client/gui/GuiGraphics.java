// Stand-in for Minecraft 1.21.1's GuiGraphics: instead of drawing, it records each text with
// where it was drawn, so that the start can show it and click it; an item icon is recorded as
// its id in square brackets.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** A frame's drawing calls. */
public class GuiGraphics {
    /** A text drawn this frame, without its formatting codes. */
    public record DrawnText(String text, int x, int y) {
    }

    private final List<DrawnText> texts = new ArrayList<>();

    public List<DrawnText> texts() { return texts; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
        texts.add(new DrawnText("[" + stack.getItem() + "]", x, y));
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        String plain = ChatFormatting.stripFormatting(text.getString());
        if (!plain.isBlank()) texts.add(new DrawnText(plain, x, y));
        return x + font.width(plain);
    }
}
