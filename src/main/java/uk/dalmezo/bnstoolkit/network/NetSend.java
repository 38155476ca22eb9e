package uk.dalmezo.bnstoolkit.network;

import net.neoforged.neoforge.network.PacketDistributor;

import uk.dalmezo.bnstoolkit.network.c2s.RequestEconomySnapshotPacket;
import uk.dalmezo.bnstoolkit.network.c2s.RunBnsCommandPacket;

/**
 * Thin convenience wrapper so UI code doesn't repeat PacketDistributor everywhere.
 */
public final class NetSend {
    private NetSend() {}

    /** Ask the server for a fresh snapshot of {@code kind}. */
    public static void requestSnapshot(String kind) {
        // Sends from the client to the connected server, which handles it as registered in
        // BnsNetwork.
        PacketDistributor.sendToServer(new RequestEconomySnapshotPacket(kind));
    }

    /**
     * Route {@code /bns <args>} through the server.
     */
    public static void runBns(String args) {
        // args is the text after /bns, without the command name.
        PacketDistributor.sendToServer(new RunBnsCommandPacket(args));
    }
}
