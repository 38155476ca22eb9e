// Stand-in for Minecraft 1.21.1's RegistryFriendlyByteBuf: the buffer that play payloads use.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Buffer of play-phase payloads. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) { super(source); }
}
