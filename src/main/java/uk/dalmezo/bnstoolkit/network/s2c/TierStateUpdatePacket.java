/*
 * Pushes the player's tier, cash on hand, bank balance and effective fee percentage from server to
 * client. The handler copies them into ClientBnsState on the client thread, derives the combined
 * spurs total, and refreshes any open toolkit screen.
 */
package uk.dalmezo.bnstoolkit.network.s2c;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import uk.dalmezo.bnstoolkit.client.ClientBnsState;
import uk.dalmezo.bnstoolkit.client.screens.BaseBnsScreen;

public record TierStateUpdatePacket(
        int  tier,
        long cashOnHand,
        long bankBalance,
        int  effectiveFeePct
) implements CustomPacketPayload {
    public static final Type<TierStateUpdatePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("bnstoolkit", "tier_state_update"));

    /**
     * Fields are encoded in the order tier, cashOnHand, bankBalance, effectiveFeePct, with the
     * ints as var-ints and the money values as var-longs.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TierStateUpdatePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,  TierStateUpdatePacket::tier,
            ByteBufCodecs.VAR_LONG, TierStateUpdatePacket::cashOnHand,
            ByteBufCodecs.VAR_LONG, TierStateUpdatePacket::bankBalance,
            ByteBufCodecs.VAR_INT,  TierStateUpdatePacket::effectiveFeePct,
            TierStateUpdatePacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(TierStateUpdatePacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // All five fields are assigned before refreshOpenScreen, so the screen reads one
            // consistent set of values. For example, with cash 150 and bank 350, spurs is stored
            // as 500.
            ClientBnsState.tier             = pkt.tier;
            ClientBnsState.cashOnHand       = pkt.cashOnHand;
            ClientBnsState.bankBalance      = pkt.bankBalance;
            // `spurs` holds the combined total of cash and bank.
            ClientBnsState.spurs            = pkt.cashOnHand + pkt.bankBalance;
            ClientBnsState.effectiveFeePct  = pkt.effectiveFeePct;
            BaseBnsScreen.refreshOpenScreen();
        });
    }
}
