package uk.dalmezo.bnstoolkit.client.hud;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import uk.dalmezo.bnstoolkit.BnsToolkit;
import uk.dalmezo.bnstoolkit.client.ClientBnsState;
import uk.dalmezo.bnstoolkit.client.screens.TierUpgradeScreen;
import uk.dalmezo.bnstoolkit.data.CivicTier;

/**
 * Top-left overlay showing current Civic tier, cash on hand and bank balance.
 * Hides itself when the GUI is hidden (F1).
 *
 * <p>The formatted lines are cached and only rebuilt when the underlying
 * numbers change, not in every rendered frame.</p>
 */
public final class SpurHud {
    /** Use {@link #INSTANCE}. */
    private SpurHud() {}

    /**
     * This is a single instance so the cache fields below persist between frames. The layer is
     * registered as INSTANCE::render.
     */
    public static final SpurHud INSTANCE = new SpurHud();
    public static final ResourceLocation LAYER_ID =
            ResourceLocation.fromNamespaceAndPath(BnsToolkit.MOD_ID, "spur_hud");

    // Cache the formatted lines so we rebuild the Component objects once per
    // snapshot instead of on every rendered frame.
    private int cachedTier = -1;
    /**
     * -1 differs from the initial state (tier 1, balances 0), so the first rendered frame builds
     * all three lines.
     */
    private long cachedCash = -1L;
    private long cachedBank = -1L;
    private Component cachedTierLine = Component.empty();
    private Component cachedCashLine = Component.empty();
    private Component cachedBankLine = Component.empty();

    /** Registered on the mod-bus by {@link uk.dalmezo.bnstoolkit.BnsToolkitClient}. */
    public static void onRegisterGuiLayers(final RegisterGuiLayersEvent event) {
        // This layer draws after the vanilla experience bar layer.
        event.registerAbove(VanillaGuiLayers.EXPERIENCE_BAR, LAYER_ID, INSTANCE::render);
        BnsToolkit.LOG.info("[bnstoolkit] HUD layer registered as {}", LAYER_ID);
    }

    /** Hot path — runs every frame. */
    public void render(final GuiGraphics gfx, final DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) return;
        // This honours F1 (hideGui), so the overlay disappears with the rest of the GUI.
        if (mc.options.hideGui) return;

        // Cache refresh: only rebuild Components when the underlying numbers change.
        if (cachedTier != ClientBnsState.tier
                || cachedCash != ClientBnsState.cashOnHand
                || cachedBank != ClientBnsState.bankBalance) {
            // Only tier, cash and bank are compared. Any value added to the overlay must also be
            // added to this check and stored below, or its line goes stale.
            var tier = CivicTier.byId(ClientBnsState.tier);
            // § codes colour each part. The trailing §r resets formatting so colour does not carry
            // past the line.
            cachedTierLine = Component.literal(
                    "\u00A7" + tier.colour().getChar() + tier.name() + "\u00A7r");
            cachedCashLine = Component.literal(
                    "\u00A7e" + TierUpgradeScreen.formatSpurs(ClientBnsState.cashOnHand) + "\u00A77 cash\u00A7r");
            cachedBankLine = Component.literal(
                    "\u00A76" + TierUpgradeScreen.formatSpurs(ClientBnsState.bankBalance) + "\u00A77 bank\u00A7r");
            cachedTier = ClientBnsState.tier;
            cachedCash = ClientBnsState.cashOnHand;
            cachedBank = ClientBnsState.bankBalance;
        }

        int x = 4;
        int y = 4;
        // The box is as wide as the widest line plus 4 px padding on each side. For example, textW
        // 60 gives w 68.
        int textW = Math.max(mc.font.width(cachedTierLine),
                Math.max(mc.font.width(cachedCashLine), mc.font.width(cachedBankLine)));
        int w = textW + 8;
        // Lines start at y+4, y+14 and y+24, 10 px apart. The third 9 px line ends at y+33, which
        // is the bottom border row.
        int h = 34;

        // Background + border
        gfx.fill(x, y, x + w, y + h, 0x80000000);
        gfx.fill(x, y, x + w, y + 1, 0xFF666666);
        gfx.fill(x, y + h - 1, x + w, y + h, 0xFF666666);
        gfx.fill(x, y, x + 1, y + h, 0xFF666666);
        gfx.fill(x + w - 1, y, x + w, y + h, 0xFF666666);

        // The white colour argument is overridden by the § codes inside each line. The shadow is
        // on.
        gfx.drawString(mc.font, cachedTierLine, x + 4, y + 4, 0xFFFFFFFF, true);
        gfx.drawString(mc.font, cachedCashLine, x + 4, y + 14, 0xFFFFFFFF, true);
        gfx.drawString(mc.font, cachedBankLine, x + 4, y + 24, 0xFFFFFFFF, true);
    }
}
