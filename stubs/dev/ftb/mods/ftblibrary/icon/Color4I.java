// Stand-in for FTB Library's Color4I: an ARGB colour that can fill a rectangle.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.client.gui.GuiGraphics;

/** A colour. */
public class Color4I extends Icon {
    public static final Color4I WHITE = rgb(0xFFFFFF);
    public static final Color4I GRAY = rgb(0x999999);

    private final int argb;

    private Color4I(int argb) {
        super(String.format("#%08X", argb));
        this.argb = argb;
    }

    public static Color4I rgb(int rgb) { return new Color4I(0xFF000000 | rgb); }

    public static Color4I rgba(int argb) { return new Color4I(argb); }

    public int rgba() { return argb; }

    @Override
    public void draw(GuiGraphics graphics, int x, int y, int w, int h) { graphics.fill(x, y, x + w, y + h, argb); }
}
