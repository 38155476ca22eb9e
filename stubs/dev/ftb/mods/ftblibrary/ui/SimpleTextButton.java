// Stand-in for FTB Library's SimpleTextButton: a button with an icon and a title.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A button; clicking it runs its callback. */
public class SimpleTextButton extends Widget {
    private final Component title;
    private final Icon icon;
    private final Consumer<MouseButton> callback;

    protected SimpleTextButton(Panel panel, Component title, Icon icon, Consumer<MouseButton> callback) {
        super(panel);
        this.title = title;
        this.icon = icon;
        this.callback = callback;
        // Always 20 by 20 here, whatever the title; FTB Library widens the button to fit its title
        // and icon.
        setSize(20, 20);
    }

    public static SimpleTextButton create(Panel panel, Component title, Icon icon, Consumer<MouseButton> callback) {
        return new SimpleTextButton(panel, title, icon, callback);
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        theme.drawGui(graphics, x, y, w, h, isMouseOver ? WidgetType.MOUSE_OVER : WidgetType.NORMAL);
        int textX = x + 4;
        if (!icon.isEmpty()) {
            icon.draw(graphics, x + 2, y + (h - 16) / 2, 16, 16);
            textX = x + 20;
        }
        theme.drawString(graphics, title, textX, y + (h - 8) / 2, Color4I.WHITE, Theme.SHADOW);
    }

    @Override
    public boolean mousePressed(MouseButton button) {
        if (!isMouseOver) return false;
        callback.accept(button);
        return true;
    }
}
