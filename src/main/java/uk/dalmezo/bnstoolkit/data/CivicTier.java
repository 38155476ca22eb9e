package uk.dalmezo.bnstoolkit.data;

import java.util.List;

import net.minecraft.ChatFormatting;

/**
 * The Civic ladder. Tier 1 is the free default; tiers 2-13 cost increasing
 * gold to promote.
 *
 * Wilderness chunk allowance and bazaar fee discount are the numeric gates
 * kept per tier; {@link #byId} looks up a tier by its number.
 */
public record CivicTier(
        int id,
        String name,
        long cost,
        int wildernessChunks,
        int plotSlots,
        int dailyBountySlots,
        int shopFeeDiscount,        // added to the base fee: fee = 25 + shopFeeDiscount
        ChatFormatting colour
) {
    /**
     * Entry order must follow id, so index i holds id i + 1. byId relies on this by reading index
     * id - 1.
     */
    public static final List<CivicTier> LADDER = List.of(
            new CivicTier(1,  "Peasant",     0L,        9,   0, 3,  0,  ChatFormatting.GRAY),
            new CivicTier(2,  "Farmer",      200L,      18,  0, 3,  0,  ChatFormatting.GRAY),
            new CivicTier(3,  "Citizen",     750L,      35,  1, 3,  0,  ChatFormatting.WHITE),
            new CivicTier(4,  "Merchant",    2_500L,    60,  1, 4,  -2, ChatFormatting.YELLOW),
            new CivicTier(5,  "Knight",      6_500L,    100, 2, 4,  -5, ChatFormatting.GREEN),
            new CivicTier(6,  "Baron",       15_000L,   150, 2, 5,  -7, ChatFormatting.AQUA),
            new CivicTier(7,  "Viscount",    35_000L,   220, 3, 5,  -9, ChatFormatting.BLUE),
            new CivicTier(8,  "Earl",        75_000L,   300, 3, 6,  -11, ChatFormatting.DARK_PURPLE),
            new CivicTier(9,  "Marquess",    150_000L,  400, 4, 6,  -13, ChatFormatting.GOLD),
            new CivicTier(10, "Duke",        300_000L,  525, 5, 7,  -15, ChatFormatting.GOLD),
            new CivicTier(11, "Archduke",    700_000L,  700, 6, 7,  -17, ChatFormatting.RED),
            new CivicTier(12, "Grand Duke",  1_500_000L, 900, 7, 8,  -19, ChatFormatting.RED),
            new CivicTier(13, "Sovereign",   10_000_000L, 1500, 10, 10, -25, ChatFormatting.LIGHT_PURPLE)
    );

    /**
     * Must equal LADDER.size(), because byId bounds-checks against this constant rather than the
     * list.
     */
    public static final int MAX = 13;

    /** Bazaar base fee before discount. Discounted fees never go below 0%. */
    public static final int BAZAAR_BASE_FEE_PCT = 25;

    public static CivicTier byId(int id) {
        // Ids of 0, negatives or above 13 fall back to tier 1 (Peasant) instead of throwing.
        if (id < 1 || id > MAX) return LADDER.get(0);
        return LADDER.get(id - 1);
    }

    /** Effective bazaar fee percentage for this tier (never below 0). */
    public int effectiveShopFeePct() {
        // Merchant is 25 + (-2) = 23%, and Sovereign is 25 + (-25) = 0%. The clamp only takes
        // effect for a discount below -25.
        return Math.max(0, BAZAAR_BASE_FEE_PCT + shopFeeDiscount);
    }
}
