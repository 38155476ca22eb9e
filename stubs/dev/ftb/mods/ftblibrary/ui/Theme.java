// Stand-in for FTB Library's Theme: draws text and panel backgrounds through GuiGraphics.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Color4I;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The look of the UI. */
public class Theme {
    public static final Theme DEFAULT = new Theme();
    /** Flag of drawString: draw a shadow. */
    public static final int SHADOW = 2;

    public Font getFont() { return Minecraft.getInstance().font; }

    /** Draws a Component, or any other object as its string; returns the x after the text. */
    public int drawString(GuiGraphics graphics, Object text, int x, int y, Color4I color, int flags) {
        Component c = text instanceof Component comp ? comp : Component.literal(String.valueOf(text));
        return graphics.drawString(getFont(), c, x, y, color.rgba(), (flags & SHADOW) != 0);
    }

    public void drawGui(GuiGraphics graphics, int x, int y, int w, int h, WidgetType type) {
        graphics.fill(x, y, x + w, y + h, 0xFFC6C6C6);
    }
}
