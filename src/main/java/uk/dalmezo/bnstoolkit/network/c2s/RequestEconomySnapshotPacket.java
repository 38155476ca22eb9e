/*
 * Carries a short kind string from client to server, where the handler calls
 * ServerEconomyBridge.pushSnapshot with the sending player on the main server thread. The codec
 * defines the wire format, so client and server must share it.
 */
package uk.dalmezo.bnstoolkit.network.c2s;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import uk.dalmezo.bnstoolkit.network.ServerEconomyBridge;

/**
 * Client asks the server for a snapshot of one kind of economy state. The
 * server pushes the matching s2c snapshot packet back.
 */
public record RequestEconomySnapshotPacket(String kind) implements CustomPacketPayload {
    public static final Type<RequestEconomySnapshotPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("bnstoolkit", "request_snapshot"));

    /**
     * The codec caps kind at 8 UTF-8 characters, and a longer string fails to encode or decode.
     */
    @SuppressWarnings({ "deprecation", "unchecked" })
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestEconomySnapshotPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.stringUtf8(8), RequestEconomySnapshotPacket::kind,
                    RequestEconomySnapshotPacket::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RequestEconomySnapshotPacket pkt, IPayloadContext ctx) {
        // enqueueWork moves the call off the network thread onto the server thread, and
        // ctx.player() is the player who sent the packet.
        ctx.enqueueWork(() -> ServerEconomyBridge.pushSnapshot(ctx.player(), pkt.kind));
    }
}
