// Stand-in for FTB Library's BaseScreen: the top panel of a screen, centred in the GUI and shown
// through a ScreenWrapper.
package dev.ftb.mods.ftblibrary.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/** A screen built of widgets. */
public abstract class BaseScreen extends Panel {
    private Screen prevScreen;

    public BaseScreen() {
        super(null);
        setSize(176, 166);
    }

    @Override public BaseScreen getGui() { return this; }

    public Theme getTheme() { return Theme.DEFAULT; }

    public boolean doesGuiPauseGame() { return true; }

    /** Returns true when the game behind the screen is darkened. */
    public boolean drawDefaultBackground(GuiGraphics graphics) { return true; }

    /** Centres the screen and builds its widgets. */
    public void initGui(int screenWidth, int screenHeight) {
        setPos((screenWidth - width) / 2, (screenHeight - height) / 2);
        refreshWidgets();
    }

    public void openGui() { Minecraft.getInstance().setScreen(new ScreenWrapper(this)); }

    /** Back to the previous screen where one is set, else to the game. */
    public void closeGui() { Minecraft.getInstance().setScreen(prevScreen); }

    public Screen getPrevScreen() { return prevScreen; }

    public void setPreviousScreen(Screen screen) { prevScreen = screen; }
}
