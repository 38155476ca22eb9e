/*
 * Sends a command-argument string from client to server, where the handler passes it with the
 * sending player to ServerEconomyBridge.runWhitelisted on the main server thread. The client gets
 * no reply through this packet.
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
 * Client asks the server to run a whitelisted {@code /bns} subcommand on
 * their behalf. {@link ServerEconomyBridge} decides what is allowed.
 */
public record RunBnsCommandPacket(String args) implements CustomPacketPayload {
    public static final Type<RunBnsCommandPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("bnstoolkit", "run_bns"));

    /**
     * The codec caps the arguments at 80 UTF-8 characters, so a longer command line fails to
     * encode on the client.
     */
    @SuppressWarnings({ "deprecation", "unchecked" })
    public static final StreamCodec<RegistryFriendlyByteBuf, RunBnsCommandPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.stringUtf8(80), RunBnsCommandPacket::args,
                    RunBnsCommandPacket::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RunBnsCommandPacket pkt, IPayloadContext ctx) {
        // The work is queued onto the server thread rather than run on the network thread, and
        // ctx.player() is the sender.
        ctx.enqueueWork(() -> ServerEconomyBridge.runWhitelisted(ctx.player(), pkt.args));
    }
}
