// Stand-in for FTB Library's WidgetLayout: lays a panel's widgets out.
package dev.ftb.mods.ftblibrary.ui;

/** A layout; returns the height it used. */
@FunctionalInterface
public interface WidgetLayout {
    /** One below another, in the order they were added, each at its own height. */
    WidgetLayout VERTICAL = panel -> {
        int y = 0;
        for (Widget w : panel.getWidgets()) {
            w.setPos(w.posX, y);
            y += w.height;
        }
        return y;
    };

    int align(Panel panel);
}
