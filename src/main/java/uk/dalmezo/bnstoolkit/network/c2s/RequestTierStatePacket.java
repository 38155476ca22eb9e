/*
 * Defines a payload that carries no data and whose handler only logs the name of the player it
 * came from.
 */
package uk.dalmezo.bnstoolkit.network.c2s;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import uk.dalmezo.bnstoolkit.BnsToolkit;

public record RequestTierStatePacket() implements CustomPacketPayload {

    public static final Type<RequestTierStatePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("bnstoolkit", "request_tier_state"));

    /**
     * A unit codec writes no bytes and decodes every packet to this one shared instance, which
     * works because the record has no fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestTierStatePacket> STREAM_CODEC =
            StreamCodec.unit(new RequestTierStatePacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RequestTierStatePacket pkt, IPayloadContext ctx) {
        // Network handlers run off the game thread, so the work is queued to run on the main
        // thread before it reads the player.
        ctx.enqueueWork(() -> {
            BnsToolkit.LOG.info("[bnstoolkit/net] RequestTierState from {}", ctx.player().getName().getString());
        });
    }
}
