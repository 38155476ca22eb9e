// Stand-in for NeoForge 21.1's PacketDistributor: sends a payload across the single-player
// connection, encoded and decoded with its registered codec into a real netty buffer.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Sending payloads. */
public final class PacketDistributor {
    private PacketDistributor() {}

    /** From the client to the server it is connected to. */
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // Only a single-player world can receive here, so the call throws without one, whereas
        // NeoForge sends over whatever server connection the client has, remote ones included.
        if (mc.player == null || mc.getSingleplayerServer() == null) throw new IllegalStateException("Not connected to a server");
        ServerPlayer sender = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
        deliver(payload, true, sender, sender.server::execute);
    }

    /** From the server to one player's client. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // A player other than the local client's is skipped without sending anything, whereas
        // NeoForge sends to that player's own connection.
        if (mc.player == null || !mc.player.getUUID().equals(player.getUUID())) return;
        deliver(payload, false, mc.player, mc::execute);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void deliver(CustomPacketPayload payload, boolean toServer, Player receiver, Consumer<Runnable> mainThread) {
        PayloadRegistrar.Registration reg = PayloadRegistrar.find(payload.type().id());
        if (reg == null || reg.toServer() != toServer) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to the "
                    + (toServer ? "server" : "client") + ": it is not registered in that direction");
        }
        ByteBuf wire = Unpooled.buffer();
        reg.codec().encode(new RegistryFriendlyByteBuf(wire), payload);
        Object received = reg.codec().decode(new RegistryFriendlyByteBuf(wire));
        if (wire.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left " + wire.readableBytes() + " bytes unread");
        reg.handler().handle(received, new IPayloadContext() {
            @Override public Player player() { return receiver; }
            @Override public CompletableFuture<Void> enqueueWork(Runnable task) {
                CompletableFuture<Void> done = new CompletableFuture<>();
                mainThread.accept(() -> {
                    task.run();
                    done.complete(null);
                });
                return done;
            }
        });
    }
}
