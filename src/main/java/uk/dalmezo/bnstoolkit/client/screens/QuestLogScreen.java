/*
 * Builds a read-only summary screen: one tall panel of text rows with a scrollbar attached,
 * covering bounties, plots, sale prices, civic tier and the player's own status.
 * ContentPanel.addWidgets reads ClientBnsState and the data classes Bounty, Plot, SellCatalogue
 * and CivicTier once per build. It turns every line into its own fixed-height Header widget, so
 * the values refresh only when the widgets are rebuilt. The sections are built in order, and the
 * count of owned plots from the plot loop is reused later in the status section. Blank Header rows
 * act as spacers between sections.
 */
package uk.dalmezo.bnstoolkit.client.screens;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.PanelScrollBar;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import uk.dalmezo.bnstoolkit.client.ClientBnsState;
import uk.dalmezo.bnstoolkit.data.Bounty;
import uk.dalmezo.bnstoolkit.data.CivicTier;
import uk.dalmezo.bnstoolkit.data.Plot;
import uk.dalmezo.bnstoolkit.data.SellCatalogue;

/**
 * "What can I do?" panel — a single scrollable list summarising the
 * BNS gameplay surfaces. This is not an FTB-Quests replacement.
 *
 * <p>Sections (each rendered with their own header):</p>
 * <ol>
 *   <li><strong>Available bounties</strong> — pulled from
 *       {@link ClientBnsState#dailyPoolIds} with each bounty's state.</li>
 *   <li><strong>Plots for sale</strong> — every plot with its owner or price.</li>
 *   <li><strong>Exchange rates</strong> — list and current per-unit price
 *       of each catalogue item after the player's tier fee.</li>
 *   <li><strong>Civic tier</strong> — current tier + next tier and its cost.</li>
 *   <li><strong>Your status</strong> — active bounties with progress,
 *       owned plots + cap, and wealth.</li>
 *   <li><strong>FTB Quests hint</strong>.</li>
 * </ol>
 *
 * <p>The screen is one tall panel so on small GUI scales it scrolls
 * instead of wrapping into multiple columns.</p>
 */
public final class QuestLogScreen extends BaseBnsScreen {

    public QuestLogScreen() {
        super(Component.translatable("screen.bnstoolkit.quest_log"));
    }

    @Override
    public void addWidgets() {
        ContentPanel content = new ContentPanel(this);
        // Content width is width - 24, so with the 6 px scrollbar at width - 14 there is a 2 px
        // gap before the bar and an 8 px margin after it.
        content.setPosAndSize(8, contentTop(), width - 24, height - 50);
        // Clips rows scrolled outside the panel so they do not draw over the rest of the screen.
        content.setOnlyRenderWidgetsInside(true);
        add(content);

        // Vertical scrollbar pinned to the right edge of contentTop..bottom-50
        PanelScrollBar scrollBar = new PanelScrollBar(this, content);
        scrollBar.setPosAndSize(width - 14, contentTop(), 6, height - 50);
        add(scrollBar);

        // Add order gives the content panel index 0, the scrollbar 1 and back/close 2;
        // alignWidgets picks the close button by that index.
        add(makeBackOrClose(this));
    }

    @Override
    public void alignWidgets() {
        // Same placement as the other screens: 72x16 in the bottom-right corner, 8 px from the
        // right edge.
        Widget close = getWidgets().get(2);
        close.setSize(72, 16);
        close.setPos(width - 80, height - 22);
    }

    // ----- Scrollable content --------------------------------------------

    private static final class ContentPanel extends Panel {

        ContentPanel(Panel parent) { super(parent); }

        @Override
        public void addWidgets() {
            // ---- 1. Daily bounties ----
            add(new Header(this, "\u00A7e=== Available Bounties ==="));
            add(new Header(this, "\u00A77Visit the Bounty Officer at the Adventurer's Guild"));
            // There are two distinct empty cases: a pool with no ids at all, and a pool whose ids
            // all fail Bounty.byId, which the shown counter below catches.
            if (ClientBnsState.dailyPoolIds.isEmpty()) {
                add(new Header(this, "\u00A78  (none rolled yet — log in to refresh)"));
            } else {
                int shown = 0;
                for (String id : ClientBnsState.dailyPoolIds) {
                    Bounty b = Bounty.byId(id);
                    // Ids unknown to Bounty.byId are skipped silently and are not counted in
                    // shown.
                    if (b == null) continue;
                    Bounty.State state = ClientBnsState.stateOf(id);
                    String prefix;
                    // Picks a marker per state; any state not listed falls to the default gray
                    // circle.
                    switch (state) {
                        case ACTIVE   -> prefix = "\u00A7e\u25CF\u00A7r ";
                        case READY    -> prefix = "\u00A7a\u2713\u00A7r ";
                        case COOLDOWN -> prefix = "\u00A78\u25CB\u00A7r ";
                        default       -> prefix = "\u00A77\u25CB\u00A7r ";
                    }
                    add(new Header(this, "  " + prefix + b.name()
                        + " \u00A76+" + b.reward() + " sp\u00A7r"));
                    shown++;
                }
                if (shown == 0) {
                    add(new Header(this, "\u00A78  (pool empty — log in to refresh)"));
                }
            }
            add(new Header(this, ""));

            // ---- 2. Plot purchases ----
            add(new Header(this, "\u00A7e=== Plots For Sale ==="));
            add(new Header(this, "\u00A77Visit the Plot Clerk at the Plot Office"));
            // mine is kept for the status section, which prints it against the plot slot cap.
            int forSale = 0, taken = 0, mine = 0;
            for (Plot p : Plot.all()) {
                String owner = ClientBnsState.ownerOf(p.id());
                boolean isMine = ClientBnsState.ownsPlot(p.id());
                String marker, suffix;
                // Same ownership test as the plot screen: the player's own plot first, then any
                // non-empty owner name as taken, otherwise the plot is for sale and its price is
                // shown.
                if (isMine)            { marker = "\u00A7a\u2605\u00A7r "; suffix = "\u00A7a yours\u00A7r"; mine++; }
                else if (!owner.isEmpty()) { marker = "\u00A7c\u25CF\u00A7r "; suffix = "\u00A7c taken by " + owner + "\u00A7r"; taken++; }
                else                   { marker = "\u00A7e\u25CB\u00A7r "; suffix = "\u00A76 " + p.price() + " sp\u00A7r"; forSale++; }
                add(new Header(this, "  " + marker + p.name() + " \u00A77(" + p.size() + ")\u00A7r" + suffix));
            }
            // Checked after the loop, which adds no rows when Plot.all() is empty.
            if (Plot.all().isEmpty()) {
                add(new Header(this, "\u00A78  (no plots defined yet)"));
            }
            add(new Header(this, ""));

            // ---- 3. Exchange rates ----
            add(new Header(this, "\u00A7e=== Exchange Rates ==="));
            add(new Header(this, "\u00A77Visit the Exchange Clerk at the Exchange"));
            // This fee goes into every item's price calculation, so each row pairs the catalogue's
            // list price with the value singleUnitPriceDisplay returns for the item's lifetime
            // sold count and this fee.
            int fee = ClientBnsState.effectiveFeePct;
            add(new Header(this, "\u00A77Your tier fee: \u00A7c" + fee + "%\u00A7r"));
            for (Map.Entry<ResourceLocation, Long> entry : SellCatalogue.PRICES.entrySet()) {
                ResourceLocation id = entry.getKey();
                long base  = entry.getValue();
                long sold  = ClientBnsState.lifetimeSoldOf(id);
                long current = SellCatalogue.singleUnitPriceDisplay(id, sold, fee);
                String line = String.format("  %s\u00A7r \u00A77list %d\u00A7r → \u00A7a%d sp/unit\u00A7r",
                    displayName(id), base, current);
                add(new Header(this, line));
            }
            add(new Header(this, ""));

            // ---- 4. Tier progress ----
            add(new Header(this, "\u00A7e=== Civic Tier ==="));
            add(new Header(this, "\u00A77Visit the Civic Registrar at the Town Hall"));
            // The result is used without a null check, so ClientBnsState.tier must resolve through
            // CivicTier.byId here.
            CivicTier cur = CivicTier.byId(ClientBnsState.tier);
            add(new Header(this, "  Current: \u00A7" + cur.colour().getChar() + cur.name()
                + "\u00A7r \u00A77(tier " + cur.id() + "/13)\u00A7r"));
            // Below CivicTier.MAX the next tier is looked up as id + 1; at MAX a closing message
            // replaces it.
            if (cur.id() < CivicTier.MAX) {
                CivicTier next = CivicTier.byId(cur.id() + 1);
                add(new Header(this, "  Next: \u00A7" + next.colour().getChar() + next.name()
                    + "\u00A7r — \u00A76" + next.cost() + " sp\u00A7r"));
            } else {
                add(new Header(this, "  \u00A78(you have reached the highest civic rank)\u00A7r"));
            }
            add(new Header(this, ""));

            // ---- 5. Status summary ----
            add(new Header(this, "\u00A7e=== Your Status ==="));
            // The header shows the active count against the cap, e.g. "2 / 3", followed by one row
            // per active bounty whose id Bounty.byId knows.
            int activeBounties = ClientBnsState.activeBounties.size();
            add(new Header(this, "  Active bounties: \u00A7f" + activeBounties + " / " + ClientBnsState.bountySlotCap));
            for (Map.Entry<String, ClientBnsState.ActiveBounty> e : ClientBnsState.activeBounties.entrySet()) {
                Bounty b = Bounty.byId(e.getKey());
                if (b == null) continue;
                ClientBnsState.ActiveBounty ab = e.getValue();
                // A 10-cell bar; progressBar sets the fill rule.
                String bar = progressBar(ab.progress(), ab.target(), 10);
                add(new Header(this, "    " + b.name() + "  " + bar
                    + " \u00A77" + ab.progress() + "/" + ab.target() + "\u00A7r"));
            }
            // Uses the count from the plot section, so that section must run first.
            add(new Header(this, "  Owned plots: \u00A7f" + mine + " / " + ClientBnsState.plotSlotCap));
            // Wealth is shown as the sum of cash and bank, followed by both parts.
            add(new Header(this, "  Wealth: \u00A76" + (ClientBnsState.cashOnHand + ClientBnsState.bankBalance)
                + " sp\u00A7r \u00A77(cash " + ClientBnsState.cashOnHand
                + " + bank " + ClientBnsState.bankBalance + ")\u00A7r"));
            add(new Header(this, ""));

            // ---- 6. FTB Quests hint ----
            add(new Header(this, "\u00A78FTB Quests is a separate mod — open your Quest Book item for chapters."));
        }

        @Override
        public void alignWidgets() {
            // Every row, spacers included, is 12 px tall, so the content grows by 12 px per line
            // and anything past the panel height is reached through the scrollbar.
            int y = 0;
            for (Widget w : getWidgets()) {
                w.setSize(width, 12);
                w.setPos(0, y);
                y += 12;
            }
        }

        /**
         * The number of filled cells is progress * width / target with integer division, capped at
         * width. For example, 3 of 8 with width 10 gives 30 / 8 = 3 solid blocks and 7 shaded
         * ones. A target of 0 or less leaves every cell shaded.
         */
        private static String progressBar(int progress, int target, int width) {
            int filled = target > 0 ? Math.min(width, (progress * width) / target) : 0;
            StringBuilder sb = new StringBuilder("\u00A7a");
            for (int i = 0; i < filled; i++) sb.append('\u2588');
            sb.append("\u00A78");
            for (int i = filled; i < width; i++) sb.append('\u2592');
            sb.append("\u00A7r");
            return sb.toString();
        }

        private static String displayName(ResourceLocation id) {
            // Turns a path such as "iron_ingot" into "Iron Ingot" by capitalising each
            // underscore-separated word; String.split drops trailing empty pieces, and the loop
            // skips the other empty ones.
            String[] parts = id.getPath().split("_");
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].isEmpty()) continue;
                out.append(Character.toUpperCase(parts[i].charAt(0)));
                if (parts[i].length() > 1) out.append(parts[i].substring(1));
                // A space follows every piece except the last; a skipped empty piece still leaves
                // one space, e.g. "a__b" gives "A B".
                if (i + 1 < parts.length) out.append(' ');
            }
            return out.toString();
        }
    }

    private static final class Header extends Widget {
        private final String text;
        Header(Panel parent, String text) {
            super(parent);
            this.text = text;
        }
        @Override
        public void draw(GuiGraphics gfx, Theme theme, int x, int y, int w, int h) {
            // Rows are drawn white with a 2 px inset; colour codes inside the text change it per
            // segment.
            theme.drawString(gfx, Component.literal(text), x + 2, y + 2, Color4I.WHITE, 2);
        }
    }
}
