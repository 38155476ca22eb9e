// Stand-in for FTB Library's Panel: a widget holding widgets; it builds, lays out, draws and
// passes clicks down to them.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/** A widget of widgets; {@link #refreshWidgets()} rebuilds them with addWidgets then alignWidgets. */
public abstract class Panel extends Widget {
    protected final List<Widget> widgets = new ArrayList<>();
    private boolean onlyRenderWidgetsInside;
    private int scrollY;

    public Panel(Panel parent) { super(parent); }

    public abstract void addWidgets();

    public abstract void alignWidgets();

    public List<Widget> getWidgets() { return widgets; }

    public void add(Widget widget) { widgets.add(widget); }

    public void refreshWidgets() {
        widgets.clear();
        scrollY = 0;
        addWidgets();
        for (Widget w : widgets) if (w instanceof Panel p) p.refreshWidgets();
        alignWidgets();
    }

    /** Children outside the panel (scrolled away) are not drawn. */
    public void setOnlyRenderWidgetsInside(boolean value) { onlyRenderWidgetsInside = value; }

    public int getScrollY() { return scrollY; }

    /** Scrolls within the content, which ends at its lowest child. */
    public void setScrollY(int y) {
        int content = 0;
        for (Widget w : widgets) content = Math.max(content, w.posY + w.height);
        scrollY = Math.max(0, Math.min(y, content - height));
    }

    public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        drawBackground(graphics, theme, x, y, w, h);
        for (Widget child : widgets) {
            if (onlyRenderWidgetsInside && (child.getY() + child.height <= y || child.getY() >= y + h)) continue;
            child.draw(graphics, theme, child.getX(), child.getY(), child.width, child.height);
        }
    }

    @Override
    public void updateMouseOver(int mouseX, int mouseY) {
        super.updateMouseOver(mouseX, mouseY);
        for (Widget child : widgets) child.updateMouseOver(mouseX, mouseY);
    }

    /** Offers the click to the children, topmost first, until one uses it. */
    @Override
    public boolean mousePressed(MouseButton button) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            if (widgets.get(i).mousePressed(button)) return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double scroll) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            if (widgets.get(i).mouseScrolled(scroll)) return true;
        }
        return false;
    }
}
