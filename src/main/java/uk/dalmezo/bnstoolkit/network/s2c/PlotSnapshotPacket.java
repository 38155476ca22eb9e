/*
 * Carries plot ownership from server to client: a map from plot id to owner, the plot-slot cap,
 * and the local player's owned plot ids. On the client thread the handler overwrites the matching
 * ClientBnsState fields and then refreshes any open toolkit screen. The composite codec writes
 * owners, then slotCap, then ownedIds, and reads them back in the same order.
 */
package uk.dalmezo.bnstoolkit.network.s2c;

import java.util.HashMap;
import java.util.List;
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
 * Server → client: the plot-ownership map, the plot-slot cap, and the plot
 * ids the local player owns.
 */
public record PlotSnapshotPacket(
        Map<String, String> owners,
        int                 slotCap,
        List<String>        ownedIds
) implements CustomPacketPayload {
    public static final Type<PlotSnapshotPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("bnstoolkit", "plot_snapshot"));

    /**
     * Both the keys and the values of the owners map use the default STRING_UTF8 limit, and they
     * decode into a fresh HashMap.
     */
    @SuppressWarnings({ "deprecation", "unchecked" })
    public static final StreamCodec<RegistryFriendlyByteBuf, PlotSnapshotPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.map(HashMap::new,
                            ByteBufCodecs.STRING_UTF8, ByteBufCodecs.STRING_UTF8),
                    PlotSnapshotPacket::owners,
                    ByteBufCodecs.VAR_INT,
                    PlotSnapshotPacket::slotCap,
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()),
                    PlotSnapshotPacket::ownedIds,
                    PlotSnapshotPacket::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(PlotSnapshotPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Clearing before putAll makes this a full replacement, so a plot absent from the
            // snapshot is dropped from plotOwners rather than keeping its old owner.
            ClientBnsState.plotOwners.clear();
            ClientBnsState.plotOwners.putAll(pkt.owners);
            ClientBnsState.plotSlotCap = pkt.slotCap;
            ClientBnsState.ownedPlotIds.clear();
            ClientBnsState.ownedPlotIds.addAll(pkt.ownedIds);
            // This is called after all three fields are written, so the redraw never pairs a new
            // owners map with an old slot cap.
            BaseBnsScreen.refreshOpenScreen();
        });
    }
}
