// Stand-in for FTB Chunks' ChunkTeamData: one team's claims; claim and unclaim follow the library's
// contract (checkOnly = true only checks and changes nothing).
package dev.ftb.mods.ftbchunks.api;

import dev.architectury.event.CompoundEventResult;
import dev.ftb.mods.ftbchunks.api.event.ClaimedChunkEvent;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;

import net.minecraft.commands.CommandSourceStack;

/** A team's chunk data. */
public final class ChunkTeamData {
    private final ClaimedChunkManager manager;
    private final Team team;

    ChunkTeamData(ClaimedChunkManager manager, Team team) {
        this.manager = manager;
        this.team = team;
    }

    public Team getTeam() { return team; }

    public ClaimResult claim(CommandSourceStack source, ChunkDimPos pos, boolean checkOnly) {
        if (manager.getChunk(pos) != null) return ClaimResult.StandardProblem.ALREADY_CLAIMED;
        ClaimedChunk chunk = new ClaimedChunk(this, pos);
        if (!checkOnly) manager.claims.put(pos, chunk);
        return chunk;
    }

    /** Refused when another team holds the chunk, or when a BEFORE_UNCLAIM listener interrupts with false. */
    public ClaimResult unclaim(CommandSourceStack source, ChunkDimPos pos, boolean checkOnly) {
        ClaimedChunk chunk = manager.getChunk(pos);
        if (chunk == null) return ClaimResult.StandardProblem.NOT_CLAIMED;
        if (chunk.getTeamData() != this) return ClaimResult.StandardProblem.NOT_OWNER;
        for (ClaimedChunkEvent.Before listener : ClaimedChunkEvent.BEFORE_UNCLAIM.listeners()) {
            CompoundEventResult<ClaimResult> result = listener.before(source, chunk);
            if (result.interruptsFurtherEvaluation() && result.isFalse()) {
                return result.object() != null ? result.object() : ClaimResult.StandardProblem.NOT_OWNER;
            }
        }
        if (!checkOnly) manager.claims.remove(pos);
        return chunk;
    }
}
