/*
 * Carries the local player's bounty state from server to client and copies it into the static
 * ClientBnsState fields on the client thread, then asks any open toolkit screen to redraw. The
 * composite codec encodes the four record components in declaration order, so the server's writer
 * and the client's reader must agree on that order. Each snapshot replaces the previous client
 * state wholesale rather than merging into it.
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
 * Server → client: bounty state for the local player. Carries today's pool
 * ids, the player's in-flight progress per quest, the completed quest ids,
 * and the bounty-slot cap.
 */
public record BountySnapshotPacket(
        List<String> poolIds,
        Map<String, BountySnapshotPacket.ActiveEntry> active,
        List<String> completedIds,
        int slotCap
) implements CustomPacketPayload {
    /**
     * This is the wire form of one in-flight bounty, with progress and target as var-ints and
     * reward as a var-long. It is converted to ClientBnsState.ActiveBounty on arrival.
     */
    public record ActiveEntry(int progress, int target, long reward) { }

    public static final Type<BountySnapshotPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("bnstoolkit", "bounty_snapshot"));

    private static final StreamCodec<RegistryFriendlyByteBuf, ActiveEntry> ENTRY_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,  ActiveEntry::progress,
                    ByteBufCodecs.VAR_INT,  ActiveEntry::target,
                    ByteBufCodecs.VAR_LONG, ActiveEntry::reward,
                    ActiveEntry::new);

    /**
     * The strings here use the default STRING_UTF8 limit rather than a short cap. The active map
     * decodes into a new HashMap, so its entry order is not kept.
     */
    @SuppressWarnings({ "deprecation", "unchecked" })
    public static final StreamCodec<RegistryFriendlyByteBuf, BountySnapshotPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()),       BountySnapshotPacket::poolIds,
                    ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ENTRY_CODEC), BountySnapshotPacket::active,
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()),       BountySnapshotPacket::completedIds,
                    ByteBufCodecs.VAR_INT,                                       BountySnapshotPacket::slotCap,
                    BountySnapshotPacket::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(BountySnapshotPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Each collection is cleared before it is filled, so anything missing from this
            // snapshot disappears on the client. For example, if the client held quests a and b
            // and the snapshot lists only b, then a is removed.
            ClientBnsState.dailyPoolIds.clear();
            ClientBnsState.dailyPoolIds.addAll(pkt.poolIds);

            ClientBnsState.activeBounties.clear();
            for (var e : pkt.active.entrySet()) {
                var v = e.getValue();
                ClientBnsState.activeBounties.put(e.getKey(),
                        new ClientBnsState.ActiveBounty(v.progress, v.target, v.reward));
            }

            ClientBnsState.completedIds.clear();
            ClientBnsState.completedIds.addAll(pkt.completedIds);

            ClientBnsState.bountySlotCap = pkt.slotCap;
            // The refresh runs last, so the screen redraws against the fully updated state.
            BaseBnsScreen.refreshOpenScreen();
        });
    }
}
