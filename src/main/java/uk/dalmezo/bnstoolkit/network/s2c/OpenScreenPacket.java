/*
 * Carries a screen name from server to client and, on the client thread, passes it to
 * OpenScreenDispatcher.open.
 */
package uk.dalmezo.bnstoolkit.network.s2c;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import uk.dalmezo.bnstoolkit.client.OpenScreenDispatcher;

/**
 * Server → client: open the named toolkit screen via
 * {@link uk.dalmezo.bnstoolkit.client.OpenScreenDispatcher}.
 */
public record OpenScreenPacket(String which) implements CustomPacketPayload {
    public static final Type<OpenScreenPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("bnstoolkit", "open_screen"));

    /**
     * The codec caps names at 16 UTF-8 characters, so a longer name fails to encode on the server.
     */
    @SuppressWarnings({ "deprecation", "unchecked" })
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenScreenPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.stringUtf8(16), OpenScreenPacket::which,
                    OpenScreenPacket::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(OpenScreenPacket pkt, IPayloadContext ctx) {
        // Opening is queued onto the client thread because screens must not be changed from the
        // network thread.
        ctx.enqueueWork(() -> OpenScreenDispatcher.open(pkt.which));
    }
}
