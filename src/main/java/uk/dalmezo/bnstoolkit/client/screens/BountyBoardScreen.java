/*
 * Builds a two-panel bounty board from the client-side bounty state in ClientBnsState, with a list
 * of bounty rows on the left and a detail pane on the right. The selected bounty id lives in a
 * static field that every instance shares. A row click writes that field, then refreshWidgets
 * rebuilds both panels so the detail pane reads the new id. The action buttons only send text
 * commands through NetSend.runBns and change no local state, so what is shown changes only when
 * ClientBnsState changes and the widgets are rebuilt.
 */
package uk.dalmezo.bnstoolkit.client.screens;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.LinkedHashSet;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import uk.dalmezo.bnstoolkit.client.ClientBnsState;
import uk.dalmezo.bnstoolkit.data.Bounty;
import uk.dalmezo.bnstoolkit.network.NetSend;

/**
 * Left: list of available/active/cooldown bounties. Click one to inspect.
 * Right: the selected bounty's details + an accept / cancel / turn-in button.
 */
public final class BountyBoardScreen extends BaseBnsScreen {
    public BountyBoardScreen() { super(Component.translatable("screen.bnstoolkit.bounty_board")); }

    /**
     * Static, so the selection survives closing and reopening the screen; it may name an id that
     * Bounty.byId no longer resolves, which the detail pane reports as unknown.
     */
    private static String selected = null;

    @Override
    public void addWidgets() {
        // Add order matters: alignWidgets fetches the close button as child index 2, so inserting
        // a widget before it would resize the wrong child.
        BountyList list = new BountyList(this);
        list.setPos(8, contentTop());
        list.setSize(170, getHeight() - 50);
        add(list);

        BountyDetail detail = new BountyDetail(this);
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

    private static final class BountyList extends Panel {
        BountyList(Panel parent) { super(parent); }
        @Override
        public void addWidgets() {
            // The LinkedHashSet merges both sources without duplicates and keeps insertion order,
            // putting pool ids first and then any active bounty missing from the pool, so an
            // active bounty is listed even when it is not in the daily pool.
            LinkedHashSet<String> show = new LinkedHashSet<>();
            show.addAll(ClientBnsState.dailyPoolIds);
            show.addAll(ClientBnsState.activeBounties.keySet());
            int activeCount = ClientBnsState.activeBounties.size();
            // The header is always the first child and counts active bounties against the slot
            // cap, e.g. "Active: 2 / 3".
            add(new HeaderRow(this, "Active: " + activeCount + " / " + ClientBnsState.bountySlotCap));
            for (String id : show) {
                var b = Bounty.byId(id);
                if (b == null) continue;
                add(new BountyRow(this, b));
            }
            // The empty message depends only on the id set, so if every id is unknown the list
            // shows only the header.
            if (show.isEmpty()) add(new HeaderRow(this, "§7No bounties available — try Refresh"));
        }

        @Override
        public void alignWidgets() {
            // Every child, header included, is stacked in 14-pixel rows, so the fourth child sits
            // at y = 42.
            int y = 0;
            for (Widget w : getWidgets()) {
                w.setSize(width, 14);
                w.setPos(0, y);
                y += 14;
            }
        }
    }

    private static final class HeaderRow extends Widget {
        private final String text;
        HeaderRow(Panel parent, String text) { super(parent); this.text = text; }
        @Override
        public void draw(GuiGraphics gfx, Theme theme, int x, int y, int w, int h) {
            theme.drawString(gfx, Component.literal(text), x + 2, y + 3, Color4I.GRAY, 2);
        }
    }

    private static final class BountyRow extends Widget {
        private final Bounty b;
        BountyRow(Panel parent, Bounty b) { super(parent); this.b = b; }

        @Override
        public void draw(GuiGraphics gfx, Theme theme, int x, int y, int w, int h) {
            // The state is looked up on every draw, so the row's marker and suffix follow
            // ClientBnsState without a rebuild.
            var s = ClientBnsState.stateOf(b.id());
            boolean sel = b.id().equals(selected);
            // Selection wins over hover: a translucent gold fill marks the selected row and a
            // faint white fill marks a hovered one.
            if (sel) Color4I.rgba(0x80FFD700).draw(gfx, x, y, w, h);
            else if (isMouseOver) Color4I.rgba(0x40FFFFFF).draw(gfx, x, y, w, h);

            // A switch expression over the enum must cover every constant, so adding a
            // Bounty.State value stops this and statusColour from compiling until a case is added.
            String prefix = switch (s) {
                case AVAILABLE -> "§7○§r ";
                case ACTIVE    -> "§e●§r ";
                case READY     -> "§a✓§r ";
                case COOLDOWN  -> "§8○§r ";
            };
            String suffix = switch (s) {
                case AVAILABLE -> "  §6" + b.reward() + "§r";
                case ACTIVE    -> {
                    var ab = ClientBnsState.activeBounties.get(b.id());
                    // Progress is shown as e.g. "(3/10)"; an ACTIVE state with no entry in
                    // activeBounties gives an empty suffix instead of failing.
                    yield ab == null ? "" : "  §7(" + ab.progress() + "/" + ab.target() + ")§r";
                }
                case READY     -> "  §aREADY§r";
                case COOLDOWN  -> "  §8cooldown§r";
            };
            theme.drawString(gfx, Component.literal(prefix + b.name() + suffix), x + 2, y + 3, Color4I.WHITE, 2);
        }

        @Override
        public boolean mousePressed(MouseButton button) {
            if (isMouseOver) {
                // Writes the shared selection, then rebuilds the whole screen so BountyDetail
                // picks it up; returning true consumes the click.
                BountyBoardScreen.selected = b.id();
                TierUpgradeScreen.playClick();
                getGui().refreshWidgets();
                return true;
            }
            return false;
        }
    }

    private static final class BountyDetail extends Panel {
        BountyDetail(Panel parent) { super(parent); }
        @Override
        public void addWidgets() {
            // There are three outcomes: nothing selected, an id Bounty.byId cannot resolve, or a
            // known bounty with its rows and at most one action button.
            if (selected == null) {
                add(new HeaderRow(this, "Select a bounty on the left."));
                return;
            }
            Bounty b = Bounty.byId(selected);
            if (b == null) {
                add(new HeaderRow(this, "§cUnknown bounty: " + selected));
                return;
            }
            var s = ClientBnsState.stateOf(selected);
            var ab = ClientBnsState.activeBounties.get(selected);

            add(new HeaderRow(this, "§e" + b.name()));
            add(new HeaderRow(this, "§7Target: " + b.targetEntity()));
            add(new HeaderRow(this, "§7Count needed: " + b.count()));
            add(new HeaderRow(this, "§6Reward: " + b.reward() + " spurs"));
            add(new HeaderRow(this, "Status: " + statusColour(s)));
            if (ab != null) add(new HeaderRow(this, "Progress: " + ab.progress() + " / " + ab.target()));

            // The cap check uses the local active count; with a cap of 3 and 3 active bounties, an
            // AVAILABLE bounty gets the warning row instead of Accept.
            boolean atCap = ClientBnsState.activeBounties.size() >= ClientBnsState.bountySlotCap;
            if (s == Bounty.State.AVAILABLE && !atCap) {
                add(SimpleTextButton.create(this, Component.literal("Accept"), Icons.ACCEPT, btn -> {
                    // Only the command is sent. The board is rebuilt when the bounty snapshot that
                    // follows it arrives.
                    NetSend.runBns("bounty accept " + b.id());
                    TierUpgradeScreen.playClick();
                }));
            }
            // The states are mutually exclusive, so at most one button is added, and COOLDOWN gets
            // none.
            if (s == Bounty.State.ACTIVE) {
                add(SimpleTextButton.create(this, Component.literal("Cancel"), Icons.CANCEL, btn -> {
                    NetSend.runBns("bounty cancel " + b.id());
                    TierUpgradeScreen.playClick();
                }));
            }
            if (s == Bounty.State.READY) {
                add(SimpleTextButton.create(this, Component.literal("Turn In"), Icons.ACCEPT, btn -> {
                    NetSend.runBns("bounty turnin " + b.id());
                    TierUpgradeScreen.playClick();
                }));
            }
            if (s == Bounty.State.AVAILABLE && atCap) {
                add(new HeaderRow(this, "§cAt bounty slot cap — upgrade your tier or cancel one first."));
            }
        }

        @Override
        public void alignWidgets() {
            int y = 0;
            // Header rows stack from the top in 12-pixel steps while a button is pinned to the
            // bottom 18 pixels; this holds because addWidgets adds no more than one button.
            for (Widget w : getWidgets()) {
                if (w instanceof HeaderRow) {
                    w.setSize(width, 12);
                    w.setPos(0, y);
                    y += 12;
                } else {
                    // Button block at the bottom
                    w.setSize(width, 18);
                    w.setPos(0, height - 18);
                }
            }
        }

        private static String statusColour(Bounty.State s) {
            return switch (s) {
                case AVAILABLE -> "§7available";
                case ACTIVE    -> "§eactive";
                case READY     -> "§aready to turn in";
                case COOLDOWN  -> "§8on cooldown";
            };
        }
    }
}
