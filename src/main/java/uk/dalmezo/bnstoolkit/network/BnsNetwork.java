/*
 * Registers the mod's network packets with NeoForge. register hooks a listener onto the mod event
 * bus, and when the payload registration event fires, that listener opens a registrar for the
 * "bnstoolkit" channel stamped with VERSION. It then binds three client-to-server and five
 * server-to-client packet types, each with its stream codec and static handler. register must run
 * before that event fires, or no packets get bound.
 */
package uk.dalmezo.bnstoolkit.network;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import uk.dalmezo.bnstoolkit.BnsToolkit;
import uk.dalmezo.bnstoolkit.network.c2s.RequestEconomySnapshotPacket;
import uk.dalmezo.bnstoolkit.network.c2s.RequestTierStatePacket;
import uk.dalmezo.bnstoolkit.network.c2s.RunBnsCommandPacket;
import uk.dalmezo.bnstoolkit.network.s2c.BountySnapshotPacket;
import uk.dalmezo.bnstoolkit.network.s2c.OpenScreenPacket;
import uk.dalmezo.bnstoolkit.network.s2c.PlotSnapshotPacket;
import uk.dalmezo.bnstoolkit.network.s2c.SellSnapshotPacket;
import uk.dalmezo.bnstoolkit.network.s2c.TierStateUpdatePacket;

/**
 * Registers every BNS payload on the "bnstoolkit" channel.
 */
public final class BnsNetwork {
    /**
     * Passed to versioned() and logged; it sets the version of these payloads, so client and
     * server should carry the same string.
     */
    public static final String VERSION = "0.5";

    private BnsNetwork() {}

    public static void register(IEventBus modBus) {
        // The method reference lets NeoForge call onRegisterPayloads during mod loading, once the
        // registration event is posted on this bus.
        modBus.addListener(BnsNetwork::onRegisterPayloads);
    }

    private static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Every binding below goes through this one versioned registrar, so all eight packet types
        // share the channel name and VERSION.
        PayloadRegistrar reg = event.registrar("bnstoolkit").versioned(VERSION);

        // Client -> Server
        reg.playToServer(
                RequestEconomySnapshotPacket.TYPE,
                RequestEconomySnapshotPacket.STREAM_CODEC,
                (payload, context) -> RequestEconomySnapshotPacket.handle(payload, context));
        reg.playToServer(
                RequestTierStatePacket.TYPE,
                RequestTierStatePacket.STREAM_CODEC,
                (payload, context) -> RequestTierStatePacket.handle(payload, context));

        // Command routing.
        reg.playToServer(
                RunBnsCommandPacket.TYPE,
                RunBnsCommandPacket.STREAM_CODEC,
                (payload, context) -> RunBnsCommandPacket.handle(payload, context));

        // Server -> Client.
        reg.playToClient(
                TierStateUpdatePacket.TYPE,
                TierStateUpdatePacket.STREAM_CODEC,
                (payload, context) -> TierStateUpdatePacket.handle(payload, context));
        // playToClient bindings handle packets arriving on the client, mirroring the playToServer
        // bindings above.
        reg.playToClient(
                SellSnapshotPacket.TYPE,
                SellSnapshotPacket.STREAM_CODEC,
                (payload, context) -> SellSnapshotPacket.handle(payload, context));
        reg.playToClient(
                BountySnapshotPacket.TYPE,
                BountySnapshotPacket.STREAM_CODEC,
                (payload, context) -> BountySnapshotPacket.handle(payload, context));
        reg.playToClient(
                PlotSnapshotPacket.TYPE,
                PlotSnapshotPacket.STREAM_CODEC,
                (payload, context) -> PlotSnapshotPacket.handle(payload, context));
        reg.playToClient(
                OpenScreenPacket.TYPE,
                OpenScreenPacket.STREAM_CODEC,
                (payload, context) -> OpenScreenPacket.handle(payload, context));

        // Logged once per registration event, after all eight bindings succeed.
        BnsToolkit.LOG.info("[bnstoolkit/net] registered payloads v{}", VERSION);
    }
}
