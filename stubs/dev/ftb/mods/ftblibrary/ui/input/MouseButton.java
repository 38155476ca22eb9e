// Stand-in for FTB Library's MouseButton.
package dev.ftb.mods.ftblibrary.ui.input;

/** Mouse buttons. */
public enum MouseButton { LEFT, RIGHT, MIDDLE }
