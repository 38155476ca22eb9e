/*
 * Builds a status dashboard made of one StatusPanel of text rows, filled from ClientBnsState when
 * the widgets are built, and a row of three buttons below it. Journal and Refresh both call
 * NetSend.requestSnapshot("ALL"). Journal then opens QuestLogScreen with the currently open screen
 * as its previous screen. alignWidgets places the buttons by child index, so it depends on the
 * order addWidgets adds them.
 */
package uk.dalmezo.bnstoolkit.client.screens;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import uk.dalmezo.bnstoolkit.client.ClientBnsState;
import uk.dalmezo.bnstoolkit.data.CivicTier;
import uk.dalmezo.bnstoolkit.network.NetSend;

/**
 * A read-only status dashboard plus Journal, Refresh and Close buttons.
 * The panel takes up most of the available height.
 */
public final class HubScreen extends BaseBnsScreen {
    public HubScreen() { super(Component.translatable("screen.bnstoolkit.hub")); }

    @Override
    public void addWidgets() {
        // The panel is child 0, and the Journal, Refresh and Close buttons follow as children 1 to
        // 3, the indices alignWidgets reads.
        StatusPanel sp = new StatusPanel(this);
        sp.setPos(8, contentTop());
        sp.setSize(getWidth() - 16, getHeight() - 50);
        add(sp);

        add(SimpleTextButton.create(this, Component.literal("Journal"), Icons.INFO, btn -> {
            NetSend.requestSnapshot("ALL");
            QuestLogScreen ql = new QuestLogScreen();
            Screen prev = Minecraft.getInstance().screen;
            // The previous screen is set only when a screen is currently open.
            if (prev != null) ql.setPreviousScreen(prev);
            ql.openGui();
        }));
        add(SimpleTextButton.create(this, Component.literal("Refresh"), Icons.REFRESH,
                btn -> NetSend.requestSnapshot("ALL")));
        add(SimpleTextButton.create(this, Component.literal("Close"), Icons.CLOSE,
                btn -> closeGui()));
    }

    @Override
    public void alignWidgets() {
        // Button row along the bottom of the dialog.
        int btnY = getHeight() - 22;
        int btnH = 16;
        Widget quest = getWidgets().get(1);
        quest.setSize(72, btnH);
        quest.setPos(8, btnY);
        Widget refresh = getWidgets().get(2);
        refresh.setSize(60, btnH);
        refresh.setPos(84, btnY);
        Widget close = getWidgets().get(3);
        close.setSize(60, btnH);
        close.setPos(getWidth() - 68, btnY);
    }

    private static final class StatusPanel extends Panel {
        StatusPanel(Panel parent) { super(parent); }
        @Override
        public void addWidgets() {
            CivicTier cfg = CivicTier.byId(ClientBnsState.tier);
            long cash = ClientBnsState.cashOnHand;
            long bank = ClientBnsState.bankBalance;
            // The figures are read once per rebuild; total is the plain sum, e.g. 1,200 cash and
            // 3,800 bank give 5,000.
            long total = cash + bank;

            add(new Row(this, "§e=== Civic Status ==="));
            // The tier name takes its colour code from the tier's colour character, followed by
            // the raw tier number out of a fixed 13.
            add(new Row(this, "§7Tier:  §" + cfg.colour().getChar() + cfg.name() + " §7(" + ClientBnsState.tier + "/13)"));
            add(new Row(this, ""));
            add(new Row(this, "§e=== Wealth ==="));
            add(new Row(this, "§7Cash on hand:  §f" + TierUpgradeScreen.formatSpurs(cash) + " spurs"));
            add(new Row(this, "§7Bank balance:  §f" + TierUpgradeScreen.formatSpurs(bank) + " spurs"));
            add(new Row(this, "§7Total wealth:  §a" + TierUpgradeScreen.formatSpurs(total) + " spurs"));
            add(new Row(this, ""));
            add(new Row(this, "§e=== Perks ==="));
            add(new Row(this, "§7Exchange fee:   §c" + ClientBnsState.effectiveFeePct + "%"));
            add(new Row(this, "§7Plot slots:     §f" + ClientBnsState.ownedPlotIds.size() + " / " + ClientBnsState.plotSlotCap));
            add(new Row(this, "§7Bounty slots:   §f" + ClientBnsState.activeBounties.size() + " / " + ClientBnsState.bountySlotCap));
            add(new Row(this, ""));
            add(new Row(this, "§8Visit spawn NPCs for trades, bounties, plots, and tier upgrades."));
        }

        @Override
        public void alignWidgets() {
            // Each of the fourteen rows, blank spacers included, takes 12 pixels, 168 pixels in
            // all.
            int y = 0;
            for (Widget w : getWidgets()) {
                w.setSize(width, 12);
                w.setPos(0, y);
                y += 12;
            }
        }
    }

    private static final class Row extends Widget {
        private final String text;
        Row(Panel parent, String text) { super(parent); this.text = text; }
        @Override
        public void draw(GuiGraphics gfx, Theme theme, int x, int y, int w, int h) {
            theme.drawString(gfx, Component.literal(text), x + 2, y + 2, Color4I.WHITE, 2);
        }
    }
}
