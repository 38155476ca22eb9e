// Stand-in for FTB Library's WidgetType: how a themed element is shaded.
package dev.ftb.mods.ftblibrary.ui;

/** Widget shading. */
public enum WidgetType { NORMAL, MOUSE_OVER, DISABLED }
