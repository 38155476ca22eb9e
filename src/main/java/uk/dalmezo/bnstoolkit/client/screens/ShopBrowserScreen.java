/*
 * Lets the player pick an item from the sell catalogue, see its price details and send sell
 * commands. The grid shows one cell per catalogue entry; clicking a cell stores that item in the
 * static selected field and rebuilds the widgets, so the detail panel re-reads list price,
 * lifetime sales and fee from client state for the new item. The sell and Refresh buttons only
 * send network requests. Because selected is static, the choice carries over when the screen is
 * closed and reopened.
 */
package uk.dalmezo.bnstoolkit.client.screens;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import uk.dalmezo.bnstoolkit.client.ClientBnsState;
import uk.dalmezo.bnstoolkit.data.SellCatalogue;
import uk.dalmezo.bnstoolkit.network.NetSend;

public final class ShopBrowserScreen extends BaseBnsScreen {
    public ShopBrowserScreen() { super(Component.translatable("screen.bnstoolkit.shop_browser")); }

    /**
     * Shared by every cell and the detail panel; an id that is not a catalogue key shows a list
     * price of 0.
     */
    private static ResourceLocation selected = ResourceLocation.parse("minecraft:diamond");

    @Override
    public void addWidgets() {
        add(new ItemGrid(this));
        add(new SellDetail(this));
        add(SimpleTextButton.create(this, Component.literal("Refresh"), Icons.REFRESH, b -> NetSend.requestSnapshot("SELL")));
    }

    @Override
    public void alignWidgets() {
        // Indexes follow the order of the add calls in addWidgets (grid, detail, Refresh), so
        // reordering those calls breaks this layout.
        widgets.get(0).setPos(8, contentTop());
        // Subtracting 30 keeps both panels clear of the Refresh button placed at getHeight() - 22.
        widgets.get(0).setSize(170, getHeight() - 30);
        widgets.get(1).setPos(186, contentTop());
        widgets.get(1).setSize(getWidth() - 194, getHeight() - 30);
        Widget rf = widgets.get(2);
        rf.setSize(60, 16);
        // Anchors the button to the bottom-right corner with an 8 px margin on each side.
        rf.setPos(getWidth() - 68, getHeight() - 22);
    }

    private static final class ItemGrid extends Panel {
        ItemGrid(Panel parent) { super(parent); }
        @Override public void addWidgets() {
            // One cell per price key, in the map's iteration order.
            for (ResourceLocation id : SellCatalogue.PRICES.keySet()) {
                add(new ItemCell(this, id));
            }
        }
        @Override public void alignWidgets() {
            int cols = 5, cell = 32, gap = 2;
            int i = 0;
            for (var w : widgets) {
                // Example: the eighth cell (i = 7) gets col 2, row 1, so it sits at (68, 34); five
                // 32 px cells plus four 2 px gaps take 168 px, inside the grid's 170 px width.
                int col = i % cols, row = i / cols;
                w.setSize(cell, cell);
                w.setPos(col * (cell + gap), row * (cell + gap));
                i++;
            }
        }
    }

    private static final class ItemCell extends Widget {
        private final ResourceLocation itemId;
        private final ItemStack stack;
        ItemCell(Panel parent, ResourceLocation itemId) {
            super(parent);
            this.itemId = itemId;
            Item it = BuiltInRegistries.ITEM.get(itemId);
            // When the lookup gives null the cell uses an empty stack, stays clickable and draws
            // only its background.
            this.stack = it == null ? ItemStack.EMPTY : new ItemStack(it);
        }
        @Override public void draw(GuiGraphics gfx, Theme theme, int x, int y, int w, int h) {
            boolean selected = itemId.equals(ShopBrowserScreen.selected);
            // The gold highlight for the selected item takes precedence over the hover tint.
            var bg = selected ? Color4I.rgba(0x80FFD700) : isMouseOver ? Color4I.rgba(0x40FFFFFF) : Color4I.rgba(0x40000000);
            bg.draw(gfx, x, y, w, h);
            theme.drawString(gfx, Component.empty(), x, y, Color4I.WHITE, 0);
            // The +8 offsets centre a 16 px item icon in the 32 px cell.
            if (!stack.isEmpty()) gfx.renderItem(stack, x + 8, y + 8);
        }
        @Override public boolean mousePressed(MouseButton button) {
            if (isMouseOver) {
                ShopBrowserScreen.selected = itemId;
                TierUpgradeScreen.playClick();
                // The detail panel is rebuilt, so it shows the item its sell buttons now sell.
                getGui().refreshWidgets();
                return true;
            }
            return false;
        }
    }

    private static final class SellDetail extends Panel {
        SellDetail(Panel parent) { super(parent); }
        @Override public void addWidgets() {
            // Items missing from the catalogue fall back to a list price of 0.
            long base = SellCatalogue.PRICES.getOrDefault(selected, 0L);
            long sold = ClientBnsState.lifetimeSoldOf(selected);
            int feePct = ClientBnsState.effectiveFeePct;
            // The per-unit payout comes from the catalogue given this item's lifetime sales and
            // the player's effective fee percent.
            long perUnit = SellCatalogue.singleUnitPriceDisplay(selected, sold, feePct);
            add(new LabelRow(this, "§e" + selected + "§r"));
            add(new LabelRow(this, ""));
            add(new LabelRow(this, "List price: §6" + base + "§r"));
            add(new LabelRow(this, "Sold lifetime: §7" + sold + "§r"));
            add(new LabelRow(this, "Effective fee: §c" + feePct + "%§r"));
            add(new LabelRow(this, "You get: §a" + perUnit + " spurs / unit§r"));
            add(new LabelRow(this, ""));
            for (int count : new int[]{1, 16, 64}) {
                // `selected` is read when the button is clicked, not when it is built.
                add(SimpleTextButton.create(this, Component.literal("Sell " + count), Icon.empty(), b -> {
                    NetSend.runBns("sell " + selected + " " + count);
                    TierUpgradeScreen.playClick();
                }));
            }
        }
        @Override public void alignWidgets() {
            int yCursor = 0;
            // Labels stack down from the top in 12 px rows, while all buttons share one row 20 px
            // above the bottom.
            int btnY = height - 20;
            int btnX = 0;
            for (Widget w : widgets) {
                if (w instanceof LabelRow) {
                    w.setSize(width, 12);
                    w.setPos(0, yCursor);
                    yCursor += 12;
                } else {
                    // Splits the width into three equal buttons with two 2 px gaps; for width 300,
                    // each is 98 px wide at x = 0, 100 and 200.
                    int bw = (width - 4) / 3;
                    w.setSize(bw, 18);
                    w.setPos(btnX, btnY);
                    btnX += bw + 2;
                }
            }
        }
    }

    private static final class LabelRow extends Widget {
        private final String text;
        LabelRow(Panel parent, String text) { super(parent); this.text = text; }
        @Override public void draw(GuiGraphics gfx, Theme theme, int x, int y, int w, int h) {
            // The 2 px downward offset places the text inside the 12 px row set by alignWidgets.
            theme.drawString(gfx, Component.literal(text), x, y + 2, Color4I.WHITE, 2);
        }
    }
}
