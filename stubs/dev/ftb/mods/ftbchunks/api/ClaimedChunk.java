// Stand-in for FTB Chunks' ClaimedChunk: a chunk and the team data that claims it.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

/** A claimed chunk; as a result, it means success. */
public final class ClaimedChunk implements ClaimResult {
    private final ChunkTeamData teamData;
    private final ChunkDimPos pos;

    ClaimedChunk(ChunkTeamData teamData, ChunkDimPos pos) {
        this.teamData = teamData;
        this.pos = pos;
    }

    public ChunkDimPos getPos() { return pos; }
    public ChunkTeamData getTeamData() { return teamData; }

    @Override public boolean isSuccess() { return true; }
}
