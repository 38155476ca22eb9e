/*
 * Shows a two-panel screen where the player picks a plot from a list and then buys or releases it
 * through a text command sent with NetSend.runBns. The choice lives in the static field selected.
 * List rows write it on click, and the detail panel reads it when it builds its widgets. A click
 * calls refreshWidgets, so both panels rebuild against the new choice. Ownership, owner names and
 * the slot cap come from ClientBnsState at build or draw time, so the screen reflects whatever
 * that state holds when it is refreshed.
 */
package uk.dalmezo.bnstoolkit.client.screens;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import uk.dalmezo.bnstoolkit.client.ClientBnsState;
import uk.dalmezo.bnstoolkit.data.Plot;
import uk.dalmezo.bnstoolkit.network.NetSend;

/**
 * Plot buy / release panel.
 *
 * <p>Two-column layout:</p>
 * <ul>
 *   <li><strong>Left:</strong> slot-count display + list of
 *       purchasable plots.</li>
 *   <li><strong>Right:</strong> detail panel with size, dimension,
 *       chunks, price, and a Buy / Release button.</li>
 * </ul>
 *
 * <p>When a plot can't be bought, a red label explaining why is shown
 * in place of the Buy button.</p>
 */
public final class PlotPurchaseScreen extends BaseBnsScreen {

    /**
     * Static, so the chosen plot id is shared by every instance and is still set when the screen
     * is reopened; null means nothing has been picked yet.
     */
    private static String selected = null;

    public PlotPurchaseScreen() {
        super(Component.translatable("screen.bnstoolkit.plot_purchase"));
    }

    @Override
    public void addWidgets() {
        PlotList list = new PlotList(this);
        // The list sits at x 8 and is 170 wide; the detail panel starts 8 px after it at 186 and
        // spans width - 194, so it also ends 8 px from the right edge.
        list.setPosAndSize(8, contentTop(), 170, height - 50);
        add(list);

        PlotDetail detail = new PlotDetail(this);
        detail.setPosAndSize(186, contentTop(), width - 194, height - 50);
        add(detail);

        // Add order fixes the child indices: list 0, detail 1, back/close 2, and alignWidgets
        // relies on them.
        add(makeBackOrClose(this));
    }

    @Override
    public void alignWidgets() {
        // Index 2 is the back/close button because it is added third; at 72x16 its right edge sits
        // 8 px from the screen edge and its bottom 6 px above the bottom.
        Widget close = getWidgets().get(2);
        close.setSize(72, 16);
        close.setPos(width - 80, height - 22);
    }

    // ----- Left: slot counter + plot list -------------------------------

    private static final class PlotList extends Panel {

        PlotList(Panel parent) { super(parent); }

        @Override
        public void addWidgets() {
            // The first row is the slot counter, e.g. owning 1 plot with a cap of 3 shows "Slots:
            // 1 / 3"; plot rows follow in Plot.all() order.
            int owned = ClientBnsState.ownedPlotIds.size();
            add(new RowLabel(this, "\u00A77Slots: " + owned + " / " + ClientBnsState.plotSlotCap));

            for (Plot p : Plot.all()) {
                add(new PlotRow(this, p));
            }
        }

        @Override
        public void alignWidgets() {
            // Stacks every row, the counter included, at a fixed 14 px, so row n sits at y = 14 *
            // n.
            int y = 0;
            for (Widget w : getWidgets()) {
                w.setSize(width, 14);
                w.setPos(0, y);
                y += 14;
            }
        }
    }

    private static final class PlotRow extends Widget {

        private final Plot p;

        PlotRow(Panel parent, Plot p) {
            super(parent);
            this.p = p;
        }

        @Override
        public void draw(GuiGraphics gfx, Theme theme, int x, int y, int w, int h) {
            // Row state is recomputed on every draw, so ownership changes in ClientBnsState show
            // up without rebuilding the list.
            boolean sel = p.id().equals(selected);
            String owner = ClientBnsState.ownerOf(p.id());
            boolean isMine = ClientBnsState.ownsPlot(p.id());
            // An empty owner string means unowned; a plot counts as taken only when someone other
            // than this player holds it.
            boolean taken = !owner.isEmpty() && !isMine;

            // The selection highlight takes precedence over the hover highlight.
            if (sel) {
                Color4I.rgba(0x80FFD700).draw(gfx, x, y, w, h);
            } else if (isMouseOver) {
                Color4I.rgba(0x40FFFFFF).draw(gfx, x, y, w, h);
            }

            String state;
            if (isMine)          state = "\u00A7a\u2605 yours\u00A7r";
            else if (taken)      state = "\u00A7c\u25CF " + owner + "\u00A7r";
            else                 state = "\u00A77\u25CB free\u00A7r";

            String line = "\u00A7e" + p.name() + "\u00A7r  \u00A76(" + p.price() + ")\u00A7r  " + state;
            theme.drawString(gfx, Component.literal(line), x + 2, y + 3, Color4I.WHITE, 2);
        }

        @Override
        public boolean mousePressed(MouseButton button) {
            // Any mouse button over the row selects it; returning true consumes the press.
            if (isMouseOver) {
                selected = p.id();
                TierUpgradeScreen.playClick();
                // Rebuilds the screen's widgets so the detail panel's addWidgets runs again with
                // the new selection.
                getGui().refreshWidgets();
                return true;
            }
            return false;
        }
    }

    // ----- Right: detail panel ------------------------------------------

    private static final class PlotDetail extends Panel {

        PlotDetail(Panel parent) { super(parent); }

        @Override
        public void addWidgets() {
            if (selected == null) {
                add(new RowLabel(this, "Select a plot on the left."));
                return;
            }
            // A stored id that Plot.byId no longer resolves gets an error label instead of
            // details.
            Plot p = Plot.byId(selected);
            if (p == null) {
                add(new RowLabel(this, "\u00A7cUnknown plot: " + selected));
                return;
            }

            String owner = ClientBnsState.ownerOf(p.id());
            boolean isMine = ClientBnsState.ownsPlot(p.id());
            boolean taken = !owner.isEmpty() && !isMine;
            // Example: a cap of 3 with 3 owned ids gives atCap true.
            boolean atCap = ClientBnsState.ownedPlotIds.size() >= ClientBnsState.plotSlotCap;

            add(new RowLabel(this, "\u00A7e" + p.name()));
            add(new RowLabel(this, "\u00A77Size: " + p.size()));
            add(new RowLabel(this, "\u00A77Dimension: " + p.dimension()));
            add(new RowLabel(this, "\u00A77Chunks: " + chunksToString(p)));
            add(new RowLabel(this, "\u00A76Price: " + p.price() + " spurs"));

            // Branch order decides which message wins: own plot, then another owner, then a cap of
            // zero, then a full cap. With a cap of 0 the atCap test is also true (0 >= 0), so the
            // cap-zero check must come first for the tier message to show.
            if (isMine) {
                add(new RowLabel(this, "\u00A7aOwned by you  (release refund: " + p.refundOnRelease() + ")"));
                add(SimpleTextButton.create(this, Component.literal("Release"),
                    Icons.CANCEL,
                    btn -> {
                        // Sends the release as a command string; the result appears only after
                        // ClientBnsState changes and the panel is rebuilt.
                        NetSend.runBns("plot release " + p.id());
                        TierUpgradeScreen.playClick();
                    }));
            } else if (taken) {
                add(new RowLabel(this, "\u00A7cTaken by " + owner));
            } else if (ClientBnsState.plotSlotCap <= 0) {
                add(new RowLabel(this, "\u00A7cYou need tier 3 (Citizen) for a plot"));
            } else if (atCap) {
                add(new RowLabel(this, "\u00A7cAt plot-slot cap \u2014 upgrade your tier"));
            } else {
                add(SimpleTextButton.create(this, Component.literal("Buy"),
                    Icons.ACCEPT,
                    btn -> {
                        NetSend.runBns("plot buy " + p.id());
                        TierUpgradeScreen.playClick();
                    }));
            }
        }

        @Override
        public void alignWidgets() {
            // Labels stack 12 px apart from the top; any other widget, here the single Buy or
            // Release button, is made 18 px tall and pinned to the bottom edge, however many
            // labels came before it.
            int y = 0;
            for (Widget w : getWidgets()) {
                if (w instanceof RowLabel) {
                    w.setSize(width, 12);
                    w.setPos(0, y);
                    y += 12;
                } else {
                    // Action button is pinned to the bottom of the panel.
                    w.setSize(width, 18);
                    w.setPos(0, height - 18);
                }
            }
        }

        /**
         * Joins the first two ints of each chunk entry as bracketed pairs, e.g. {3,-2} and {4,-2}
         * give "[3,-2], [4,-2]"; a plot with no chunks gives an empty string.
         */
        private static String chunksToString(Plot p) {
            StringBuilder sb = new StringBuilder();
            for (int[] cc : p.chunks()) {
                if (sb.length() > 0) sb.append(", ");
                sb.append('[').append(cc[0]).append(',').append(cc[1]).append(']');
            }
            return sb.toString();
        }
    }

    // ----- Shared --------------------------------------------------------

    private static final class RowLabel extends Widget {
        private final String text;

        RowLabel(Panel parent, String text) {
            super(parent);
            this.text = text;
        }

        @Override
        public void draw(GuiGraphics gfx, Theme theme, int x, int y, int w, int h) {
            // Text is drawn gray with a 2 px inset; section-sign formatting codes inside the
            // string change the colour per segment.
            theme.drawString(gfx, Component.literal(text), x + 2, y + 3, Color4I.GRAY, 2);
        }
    }
}
