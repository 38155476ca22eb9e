/*
 * Builds a sell screen with a grid cell for each key of SellCatalogue.PRICES on the left and a
 * detail pane on the right for the item held in the static selected field. Clicking a cell writes
 * that field, and refreshWidgets rebuilds both panels. The pane then reads the list price,
 * lifetime sales and fee from the catalogue and ClientBnsState, and the carried count from
 * localInventoryCount. Those pane figures stay fixed until the next rebuild, while the cell count
 * badges are recomputed on every draw. The sell buttons only send a text command.
 */
package uk.dalmezo.bnstoolkit.client.screens;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import uk.dalmezo.bnstoolkit.client.ClientBnsState;
import uk.dalmezo.bnstoolkit.data.SellCatalogue;
import uk.dalmezo.bnstoolkit.data.SpurBalance;
import uk.dalmezo.bnstoolkit.network.NetSend;

/**
 * Left: grid of the SellCatalogue items, each with the count the local
 * player is carrying.
 * Right: details + quantity buttons (1 / 16 / 64) to actually sell.
 *
 * Quantity clicks dispatch {@code sell <id> <n>} via {@code NetSend.runBns}.
 */
public final class ExchangeScreen extends BaseBnsScreen {
    public ExchangeScreen() { super(Component.translatable("screen.bnstoolkit.exchange")); }

    /**
     * Static and shared by every instance, so the selection persists between openings; it starts
     * at minecraft:diamond, and an id missing from PRICES shows a list price of 0.
     */
    private static ResourceLocation selected = ResourceLocation.parse("minecraft:diamond");

    @Override
    public void addWidgets() {
        // Add order matters: alignWidgets fetches the close button as child index 2.
        ItemGrid grid = new ItemGrid(this);
        grid.setPos(8, contentTop());
        grid.setSize(170, getHeight() - 50);
        add(grid);

        SellDetail detail = new SellDetail(this);
        detail.setPos(186, contentTop());
        detail.setSize(getWidth() - 194, getHeight() - 50);
        add(detail);

        add(makeBackOrClose(this));
    }

    @Override
    public void alignWidgets() {
        Widget close = getWidgets().get(2);
        close.setSize(72, 16);
        close.setPos(getWidth() - 80, getHeight() - 22);
    }

    private static final class ItemGrid extends Panel {
        ItemGrid(Panel parent) { super(parent); }
        @Override
        public void addWidgets() {
            for (var id : SellCatalogue.PRICES.keySet()) {
                add(new ItemCell(this, id));
            }
        }
        @Override
        public void alignWidgets() {
            // Uses four columns of 36-pixel cells with 4-pixel gaps, taking 156 of the 170 pixels;
            // the sixth item (i = 5) lands at col 1, row 1, position (40, 40).
            int cols = 4;
            int cell = 36;
            int gap  = 4;
            int i = 0;
            for (Widget w : getWidgets()) {
                int col = i % cols;
                int row = i / cols;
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
            // The stack is resolved once per cell; a null lookup leaves ItemStack.EMPTY, which
            // draw skips, so only the background and count badge appear.
            Item item = BuiltInRegistries.ITEM.get(itemId);
            this.stack = item == null ? ItemStack.EMPTY : new ItemStack(item);
        }

        @Override
        public void draw(GuiGraphics gfx, Theme theme, int x, int y, int w, int h) {
            boolean isSelected = itemId.equals(selected);
            Color4I bg = isSelected ? Color4I.rgba(0x80FFD700)
                       : isMouseOver ? Color4I.rgba(0x40FFFFFF)
                       : Color4I.rgba(0x40000000);
            bg.draw(gfx, x, y, w, h);
            if (!stack.isEmpty()) {
                // Item icons are 16 pixels, so in a 36-pixel cell the icon is offset by 10 on both
                // axes.
                gfx.renderItem(stack, x + (w - 16) / 2, y + (h - 16) / 2);
            }
            // Count badge — how many the local player is carrying right now.
            int count = localInventoryCount(itemId);
            if (count > 0) {
                String label = String.valueOf(count);
                // The badge is right-aligned 4 pixels inside the cell and placed 10 pixels above
                // its bottom edge, using the theme font's measured text width.
                int labelX = x + w - 4 - theme.getFont().width(label);
                int labelY = y + h - 10;
                theme.drawString(gfx, Component.literal("§f" + label), labelX, labelY, Color4I.WHITE, 2);
            }
        }

        @Override
        public boolean mousePressed(MouseButton button) {
            if (isMouseOver) {
                ExchangeScreen.selected = itemId;
                TierUpgradeScreen.playClick();
                getGui().refreshWidgets();
                return true;
            }
            return false;
        }
    }

    private static final class SellDetail extends Panel {
        SellDetail(Panel parent) { super(parent); }
        @Override
        public void addWidgets() {
            long base = SellCatalogue.PRICES.getOrDefault(selected, 0L);
            long sold = ClientBnsState.lifetimeSoldOf(selected);
            int feePct = ClientBnsState.effectiveFeePct;
            // The per-unit payout comes from SellCatalogue, given the item, its lifetime sold
            // count and the fee percentage.
            long perUnit = SellCatalogue.singleUnitPriceDisplay(selected, sold, feePct);
            int onHand = localInventoryCount(selected);

            add(new LabelRow(this, "§e" + displayName(selected) + "§r"));
            add(new LabelRow(this, "§7" + selected + "§r"));
            add(new LabelRow(this, ""));
            add(new LabelRow(this, "On hand:        §f" + onHand + "§r"));
            add(new LabelRow(this, "List price:     §6" + base + "§r"));
            add(new LabelRow(this, "Lifetime sold:  §7" + sold + "§r"));
            add(new LabelRow(this, "Effective fee:  §c" + feePct + "%§r"));
            add(new LabelRow(this, "You get:        §a" + perUnit + " sp/unit§r"));
            add(new LabelRow(this, ""));

            // There is one button per fixed quantity; haveEnough is captured when the button is
            // built, so items picked up afterwards do not enable it until the next rebuild.
            for (int count : new int[] { 1, 16, 64 }) {
                boolean haveEnough = onHand >= count;
                Component label = Component.literal((haveEnough ? "§a" : "§8") + "Sell " + count);
                add(SimpleTextButton.create(this, label, Icon.empty(), btn -> {
                    // A greyed-out button still plays the click sound but sends nothing.
                    if (!haveEnough) { TierUpgradeScreen.playClick(); return; }
                    // The static selection is read at click time, e.g. "sell minecraft:diamond
                    // 16".
                    NetSend.runBns("sell " + selected + " " + count);
                    TierUpgradeScreen.playClick();
                }));
            }
        }

        @Override
        public void alignWidgets() {
            int yCursor = 0;
            // Labels stack from the top in 12-pixel rows, and the three buttons share one row 20
            // pixels above the bottom, each (width - 4) / 3 wide with 2-pixel gaps; a width of 200
            // gives 65-pixel buttons at x = 0, 67 and 134.
            int btnY   = height - 20;
            int btnX   = 0;
            for (Widget w : getWidgets()) {
                if (w instanceof LabelRow) {
                    w.setSize(width, 12);
                    w.setPos(0, yCursor);
                    yCursor += 12;
                } else {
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
        @Override
        public void draw(GuiGraphics gfx, Theme theme, int x, int y, int w, int h) {
            theme.drawString(gfx, Component.literal(text), x, y + 2, Color4I.WHITE, 2);
        }
    }

    /**
     * Returns 0 when there is no client instance or no local player, so callers get a count
     * instead of a failure.
     */
    private static int localInventoryCount(ResourceLocation itemId) {
        var mc = Minecraft.getInstance();
        if (mc == null) return 0;
        var p = mc.player;
        return p == null ? 0 : SpurBalance.countItem(p, itemId);
    }

    /**
     * Turns the id path into a title by upper-casing the first letter of each underscore-separated
     * part, so "diamond_block" becomes "Diamond Block"; empty parts add no text or space, so
     * "a__b" gives "A B".
     */
    private static String displayName(ResourceLocation id) {
        String[] parts = id.getPath().split("_");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isEmpty()) continue;
            out.append(Character.toUpperCase(parts[i].charAt(0)));
            if (parts[i].length() > 1) out.append(parts[i].substring(1));
            if (i + 1 < parts.length) out.append(' ');
        }
        return out.toString();
    }
}
