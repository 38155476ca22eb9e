// Stand-in for FTB Library's ScreenWrapper: the Minecraft screen that shows a BaseScreen.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Hands the screen's drawing, clicks and wheel to its BaseScreen. */
public class ScreenWrapper extends Screen {
    private final BaseScreen gui;

    public ScreenWrapper(BaseScreen gui) {
        super(Component.empty());
        this.gui = gui;
    }

    public BaseScreen getGui() { return gui; }

    @Override
    protected void init() { gui.initGui(width, height); }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        gui.updateMouseOver(mouseX, mouseY);
        gui.drawDefaultBackground(graphics);
        gui.draw(graphics, gui.getTheme(), gui.getX(), gui.getY(), gui.width, gui.height);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        gui.updateMouseOver((int) mouseX, (int) mouseY);
        // Button codes index the three MouseButton constants, so codes above 2 throw here; FTB
        // Library's MouseButton.get also maps other codes.
        return gui.mousePressed(MouseButton.values()[button]);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        gui.updateMouseOver((int) mouseX, (int) mouseY);
        return gui.mouseScrolled(scrollY);
    }

    @Override
    public void onClose() { gui.closeGui(); }
}
