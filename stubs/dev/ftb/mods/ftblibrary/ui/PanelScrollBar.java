// Stand-in for FTB Library's PanelScrollBar: a scroll bar that moves a panel's content.
package dev.ftb.mods.ftblibrary.ui;

import net.minecraft.client.gui.GuiGraphics;

/** Scrolls its panel by the mouse wheel, one 12 px row a notch. */
public class PanelScrollBar extends Widget {
    private static final int STEP = 12;
    private final Panel panel;

    public PanelScrollBar(Panel parent, Panel panel) {
        super(parent);
        this.panel = panel;
    }

    @Override
    public boolean mouseScrolled(double scroll) {
        panel.setScrollY(panel.getScrollY() - (int) Math.round(scroll * STEP));
        return true;
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        graphics.fill(x, y, x + w, y + h, 0x40000000);
    }
}
