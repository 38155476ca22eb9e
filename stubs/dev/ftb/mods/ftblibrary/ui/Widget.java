// Stand-in for FTB Library's Widget: a rectangle inside a panel that draws itself and takes clicks.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.client.gui.GuiGraphics;

/** A UI element; its position is relative to its parent panel. */
public class Widget {
    protected final Panel parent;
    public int posX, posY, width, height;
    protected boolean isMouseOver;

    public Widget(Panel parent) { this.parent = parent; }

    public void setPos(int x, int y) {
        posX = x;
        posY = y;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void setWidth(int w) { width = w; }
    public void setHeight(int h) { height = h; }

    public void setPosAndSize(int x, int y, int w, int h) {
        setPos(x, y);
        setSize(w, h);
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    /** Position on screen. */
    public int getX() { return parent == null ? posX : parent.getX() + posX; }
    public int getY() { return parent == null ? posY : parent.getY() - parent.getScrollY() + posY; }

    public BaseScreen getGui() { return parent.getGui(); }

    /** The mouse is over the widget when it is inside it and inside the parent. */
    public void updateMouseOver(int mouseX, int mouseY) {
        isMouseOver = (parent == null || parent.isMouseOver)
                && mouseX >= getX() && mouseY >= getY() && mouseX < getX() + width && mouseY < getY() + height;
    }

    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
    }

    /** Returns true when the widget used the click. */
    public boolean mousePressed(MouseButton button) { return false; }

    /** Returns true when the widget used the wheel. */
    public boolean mouseScrolled(double scroll) { return false; }
}
