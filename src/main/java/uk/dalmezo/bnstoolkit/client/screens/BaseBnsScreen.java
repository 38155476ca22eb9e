package uk.dalmezo.bnstoolkit.client.screens;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.ScreenWrapper;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.WidgetType;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import uk.dalmezo.bnstoolkit.client.ClientBnsState;

/**
 * Shared chrome for the Toolkit's BnS screens: a themed panel with a translucent title bar.
 */
public abstract class BaseBnsScreen extends BaseScreen {
    public static final int WIDTH = 360;
    public static final int HEIGHT = 220;

    protected final Component screenTitle;

    protected BaseBnsScreen(Component title) {
        this.screenTitle = title;
        setWidth(WIDTH);
        setHeight(HEIGHT);
    }

    @Override
    public boolean doesGuiPauseGame() {
        return false;
    }

    @Override
    public boolean drawDefaultBackground(GuiGraphics graphics) {
        return true;
    }

    @Override
    public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        theme.drawGui(graphics, x, y, w, h, WidgetType.NORMAL);
        // Half-transparent black title strip, inset 2 px from the panel edge and 16 px tall, so it
        // covers y+2 to y+18.
        Color4I.rgba(0x80000000).draw(graphics, x + 2, y + 2, w - 4, 16);
        theme.drawString(graphics, screenTitle, x + 8, y + 6, Color4I.WHITE, 2);
    }

    /** Content area: below the title bar, above the footer row. */
    protected int contentTop() {
        // 20 = 2 px inset + 16 px title bar + 2 px gap, so content starts just below the strip
        // drawn in drawBackground.
        return 20;
    }

    protected int contentBottom() {
        // Reserves the bottom 24 px for the footer row; at the default 220 height content ends at
        // 196.
        return getHeight() - 24;
    }

    /** The client state that the open screen was last rebuilt for. */
    private static List<Object> shownState = List.of();

    /**
     * Rebuilds the open BNS screen's widgets, so that it shows the state a snapshot packet has
     * just brought. Every snapshot handler calls this once it has updated ClientBnsState. A
     * snapshot that changes nothing rebuilds nothing, so the periodic tier push leaves a scrolled
     * list where it is.
     */
    public static void refreshOpenScreen() {
        List<Object> state = List.of(ClientBnsState.tier, ClientBnsState.cashOnHand, ClientBnsState.bankBalance,
                ClientBnsState.effectiveFeePct, Map.copyOf(ClientBnsState.lifetimeSold),
                List.copyOf(ClientBnsState.dailyPoolIds), Map.copyOf(ClientBnsState.activeBounties),
                Set.copyOf(ClientBnsState.completedIds), ClientBnsState.bountySlotCap,
                Map.copyOf(ClientBnsState.plotOwners), ClientBnsState.plotSlotCap, List.copyOf(ClientBnsState.ownedPlotIds));
        if (state.equals(shownState)) return;
        shownState = state;
        if (Minecraft.getInstance().screen instanceof ScreenWrapper wrapper
                && wrapper.getGui() instanceof BaseBnsScreen open) {
            open.refreshWidgets();
        }
    }

    /** "Back" when this screen has a parent (reopen it), else "Close". */
    public static SimpleTextButton makeBackOrClose(BaseBnsScreen screen) {
        var prev = screen.getPrevScreen();
        var label = prev != null ? "Back" : "Close";
        var icon = prev != null ? Icons.BACK : Icons.CLOSE;
        // Both labels share the same closeGui action; only the text and icon depend on whether a
        // previous screen exists.
        return SimpleTextButton.create(screen, Component.literal(label), icon,
                btn -> screen.closeGui());
    }
}
