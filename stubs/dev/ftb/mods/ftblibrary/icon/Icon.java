// Stand-in for FTB Library's Icon: an image drawn on a widget (nothing is rendered in the start).
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.client.gui.GuiGraphics;

/** An icon, by name. */
public class Icon {
    private static final Icon EMPTY = new Icon("empty");
    private final String name;

    protected Icon(String name) { this.name = name; }

    public static Icon empty() { return EMPTY; }

    public boolean isEmpty() { return this == EMPTY; }

    public void draw(GuiGraphics graphics, int x, int y, int w, int h) {
    }

    @Override public String toString() { return name; }
}
