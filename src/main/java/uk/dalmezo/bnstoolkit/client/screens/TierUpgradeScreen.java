/*
 * Lists every civic tier on the left and, on the right, what the next tier costs and grants, with
 * a button that sends the upgrade command. LadderRow highlights the row matching
 * ClientBnsState.tier each time it draws. DetailPanel reads the tier and spurs once when it is
 * built and captures the affordability result in the button's handler. formatSpurs and playClick
 * are shared helpers, and PlotPurchaseScreen also calls playClick.
 */
package uk.dalmezo.bnstoolkit.client.screens;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.WidgetLayout;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

import uk.dalmezo.bnstoolkit.client.ClientBnsState;
import uk.dalmezo.bnstoolkit.data.CivicTier;
import uk.dalmezo.bnstoolkit.network.NetSend;

/**
 * Tier ladder + upgrade UI.
 *
 * <p>Layout (left → right):</p>
 * <ul>
 *   <li><strong>Left:</strong> list of all tiers, rendered with
 *       name + colour + cost-to-reach. Current tier highlighted;
 *       other tiers shown in muted font.</li>
 *   <li><strong>Right:</strong> detail panel for the next-tier
 *       upgrade target: perks preview, cost, and an "Upgrade"
 *       button.</li>
 * </ul>
 *
 * <p>The upgrade is only sent when the player's spurs ≥ next-tier cost;
 * otherwise the button just clicks. Below the cost we show the player's
 * spurs, red when they can't afford it.</p>
 */
public final class TierUpgradeScreen extends BaseBnsScreen {

    public TierUpgradeScreen() {
        super(Component.translatable("screen.bnstoolkit.tier_upgrade"));
    }

    @Override
    public void addWidgets() {
        LadderPanel ladder = new LadderPanel(this);
        // The ladder sits at x 8 and is 180 wide; the detail panel begins 8 px after it at 196 and
        // spans width - 204, leaving an 8 px right margin.
        ladder.setPosAndSize(8, contentTop(), 180, height - 50);
        add(ladder);

        DetailPanel detail = new DetailPanel(this);
        detail.setPosAndSize(196, contentTop(), width - 204, height - 50);
        add(detail);

        add(makeBackOrClose(this));
    }

    @Override
    public void alignWidgets() {
        // Index 2 is the back/close button, which addWidgets adds third.
        Widget close = getWidgets().get(2);
        close.setSize(72, 16);
        close.setPos(width - 80, height - 22);
    }

    // ----- Left: tier ladder --------------------------------------------

    private static final class LadderPanel extends Panel {

        LadderPanel(Panel parent) {
            super(parent);
        }

        @Override
        public void addWidgets() {
            for (CivicTier t : CivicTier.LADDER) {
                add(new LadderRow(this, t));
            }
        }

        @Override
        public void alignWidgets() {
            // The vertical layout stacks rows one after another by their own heights, which is why
            // each LadderRow sizes itself in its constructor.
            WidgetLayout.VERTICAL.align(this);
        }
    }

    private static final class LadderRow extends Widget {
        private final CivicTier cfg;

        LadderRow(Panel parent, CivicTier cfg) {
            super(parent);
            this.cfg = cfg;
            // Takes the width from the parent at construction time; each row is 13 px tall.
            setSize(parent.width, 13);
        }

        @Override
        public void draw(GuiGraphics gfx, Theme theme, int x, int y, int w, int h) {
            // Compared on each draw, so the highlight follows tier changes without a rebuild.
            boolean current = ClientBnsState.tier == cfg.id();

            if (current) {
                Color4I.rgba(0x80FFD700).draw(gfx, x, y, w, h);
            } else if (isMouseOver) {
                Color4I.rgba(0x40FFFFFF).draw(gfx, x, y, w, h);
            }

            String marker = current ? "\u25B6" : " ";
            // %2d right-aligns the id to two characters, so " 3." lines up with "13."; the cost
            // goes through formatSpurs, e.g. 12_500 becomes "12k".
            String line = String.format("%s %2d. %s\u00A7r  \u00A77%s spurs",
                marker,
                cfg.id(),
                "\u00A7" + colourCode(cfg.colour()) + cfg.name(),
                formatSpurs(cfg.cost())
            );

            theme.drawString(gfx, Component.literal(line),
                x + 4, y + 2,
                current ? Color4I.WHITE : Color4I.GRAY, 2);
        }
    }

    // ----- Right: detail panel ------------------------------------------

    private static final class DetailPanel extends Panel {

        DetailPanel(Panel parent) {
            super(parent);
        }

        @Override
        public void addWidgets() {
            int currentTier = ClientBnsState.tier;
            // At or above CivicTier.MAX only two labels are added and no button, so alignWidgets
            // has no button to pin.
            boolean atMax = currentTier >= CivicTier.MAX;

            if (atMax) {
                add(new InfoLabel(this, "You have reached the Sovereign tier."));
                add(new InfoLabel(this, "Nothing more to ascend to."));
                return;
            }

            CivicTier next = CivicTier.byId(currentTier + 1);
            long cost = next.cost();
            // Evaluated once when the panel is built, and the button handler uses this captured
            // value, so a change in spurs takes effect only after the widgets are rebuilt.
            boolean canAfford = ClientBnsState.spurs >= cost;

            add(new InfoLabel(this, String.format("Next: \u00A7%c%s\u00A7r",
                colourCode(next.colour()), next.name())));
            add(new InfoLabel(this, "Cost: \u00A76" + formatSpurs(cost) + " spurs\u00A7r"));
            add(new InfoLabel(this, "You have: " + (canAfford ? "\u00A7a" : "\u00A7c")
                + formatSpurs(ClientBnsState.spurs) + "\u00A7r"));
            add(new InfoLabel(this, ""));
            add(new InfoLabel(this, "Perks at " + next.name() + ":"));
            add(new InfoLabel(this, "  • Chunks: " + next.wildernessChunks()));
            add(new InfoLabel(this, "  • Plot slots: " + next.plotSlots()));
            add(new InfoLabel(this, "  • Daily bounties: " + next.dailyBountySlots()));
            add(new InfoLabel(this, "  • Shop fee: " + next.effectiveShopFeePct() + "%"));

            SimpleTextButton upgrade = SimpleTextButton.create(this,
                Component.literal("Upgrade to " + next.name()),
                Icon.empty(),
                btn -> {
                    // When the player cannot afford the tier, the button still clicks audibly but
                    // sends nothing.
                    if (!canAfford) {
                        playClick();
                        return;
                    }
                    // Sends a bare command with no tier id or cost in it.
                    NetSend.runBns("tier upgrade");
                    playClick();
                }
            );
            add(upgrade);
        }

        @Override
        public void alignWidgets() {
            // Same rule as the plot detail panel: labels stack 12 px apart from the top, and the
            // single button is 18 px tall and pinned to the bottom edge.
            int y = 0;
            for (Widget w : getWidgets()) {
                if (w instanceof InfoLabel) {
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
    }

    // ----- Shared utilities ---------------------------------------------

    private static final class InfoLabel extends Widget {
        private final String text;
        InfoLabel(Panel parent, String text) {
            super(parent);
            this.text = text;
        }
        @Override
        public void draw(GuiGraphics gfx, Theme theme, int x, int y, int w, int h) {
            // Unlike the labels on the other screens, these are drawn with no horizontal inset.
            theme.drawString(gfx, Component.literal(text), x, y + 2, Color4I.WHITE, 2);
        }
    }

    /** Map ChatFormatting to its one-char code for use after a section sign. */
    private static char colourCode(ChatFormatting c) {
        return c.getChar();
    }

    /**
     * Shortens large amounts: 1_500_000 gives "1.5M", 25_900 gives "25k" because whole thousands
     * come from integer division, 1_200 gives "1.2k" and 999 stays "999". Negative values fall
     * through to the plain number.
     */
    public static String formatSpurs(long n) {
        if (n >= 1_000_000) return String.format("%.1fM", n / 1_000_000.0);
        if (n >= 10_000)    return String.format("%dk", n / 1000);
        if (n >= 1_000)     return String.format("%.1fk", n / 1000.0);
        return Long.toString(n);
    }

    static void playClick() {
        Minecraft mc = Minecraft.getInstance();
        // Guarded so the call returns quietly when no client instance is available.
        if (mc != null) {
            // Plays a UI click sound at pitch 1.0.
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F));
        }
    }
}
