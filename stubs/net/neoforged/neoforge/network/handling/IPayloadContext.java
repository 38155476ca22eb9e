// Stand-in for NeoForge 21.1's IPayloadContext: the receiving side of a payload.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** Who received a payload, and how to hand work to that side's main thread. */
public interface IPayloadContext {
    /** The server player who sent it (on the server), or the client's player (on the client). */
    Player player();

    /** Runs the task on the receiving side's next tick. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
