// Stand-in for FTB Chunks' ClaimedChunkEvent: the hook asked before a chunk is unclaimed.
package dev.ftb.mods.ftbchunks.api.event;

import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.Event;
import dev.ftb.mods.ftbchunks.api.ClaimResult;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;

import net.minecraft.commands.CommandSourceStack;

/** Chunk claim events. */
public final class ClaimedChunkEvent {
    private ClaimedChunkEvent() {}

    /** Asked before an unclaim; interrupting with false refuses it. */
    public static final Event<Before> BEFORE_UNCLAIM = new Event<>();

    /** A listener of BEFORE_UNCLAIM. */
    @FunctionalInterface
    public interface Before {
        CompoundEventResult<ClaimResult> before(CommandSourceStack source, ClaimedChunk chunk);
    }
}
