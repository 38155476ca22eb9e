// Stand-in for Minecraft 1.21.1's FriendlyByteBuf: the game's view of a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Wraps the netty buffer that the codecs write into and read from. */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public ByteBuf source() { return source; }
}
