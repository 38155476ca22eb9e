/*
 * Carries lifetime units sold per item id from server to client. The handler converts each string
 * key to a ResourceLocation, stores the counts in ClientBnsState.lifetimeSold on the client
 * thread, and refreshes any open toolkit screen.
 */
package uk.dalmezo.bnstoolkit.network.s2c;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import uk.dalmezo.bnstoolkit.client.ClientBnsState;
import uk.dalmezo.bnstoolkit.client.screens.BaseBnsScreen;

/**
 * Server → client: lifetime-sold map for the sell station, keyed by item id
 * → units sold.
 */
public record SellSnapshotPacket(Map<String, Long> sold) implements CustomPacketPayload {
    public static final Type<SellSnapshotPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("bnstoolkit", "sell_snapshot"));

    /**
     * Counts travel as var-longs, so small totals take few bytes, while keys stay plain strings
     * and are only parsed on the client.
     */
    @SuppressWarnings({ "deprecation", "unchecked" })
    public static final StreamCodec<RegistryFriendlyByteBuf, SellSnapshotPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_LONG),
                    SellSnapshotPacket::sold,
                    SellSnapshotPacket::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SellSnapshotPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The map is cleared first, so items missing from this snapshot drop out.
            ClientBnsState.lifetimeSold.clear();
            for (var e : pkt.sold.entrySet()) {
                // ResourceLocation.parse throws on an id that is not a valid resource location,
                // such as one with uppercase letters. Only that entry is skipped, and the rest
                // still load.
                try {
                    ClientBnsState.lifetimeSold.put(
                            ResourceLocation.parse(e.getKey()), e.getValue());
                } catch (Exception ignored) { /* skip malformed entry */ }
            }
            BaseBnsScreen.refreshOpenScreen();
        });
    }
}
