// Stand-in for Minecraft 1.21.1's CustomPacketPayload: a mod's packet and its type id.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A payload sent between client and server. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** The payload's id. */
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
