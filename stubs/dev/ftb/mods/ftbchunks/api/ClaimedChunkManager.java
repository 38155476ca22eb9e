// Stand-in for FTB Chunks' ClaimedChunkManager: the server's claims by chunk, and the
// `/ftbchunks unclaim` command that unclaims the chunk under the player for the player's team.
package dev.ftb.mods.ftbchunks.api;

import com.mojang.brigadier.CommandDispatcher;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** All claims of the server. */
public final class ClaimedChunkManager {
    final Map<ChunkDimPos, ClaimedChunk> claims = new HashMap<>();
    private final Map<UUID, ChunkTeamData> data = new HashMap<>();

    public ChunkTeamData getOrCreateData(Team team) {
        return data.computeIfAbsent(team.getId(), id -> new ChunkTeamData(this, team));
    }

    /** The claim at pos, or null when nobody claims it. */
    public ClaimedChunk getChunk(ChunkDimPos pos) { return claims.get(pos); }

    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("ftbchunks").then(Commands.literal("unclaim").executes(ctx -> {
            CommandSourceStack source = ctx.getSource();
            ServerPlayer player = source.getPlayer();
            Team team = player == null ? null : FTBTeamsAPI.api().getManager().getTeamForPlayer(player).orElse(null);
            if (team == null) {
                source.sendFailure(Component.literal("You are not in a team"));
                return 0;
            }
            ChunkDimPos pos = new ChunkDimPos(player.level().dimension(),
                    player.blockPosition().getX() >> 4, player.blockPosition().getZ() >> 4);
            ClaimResult result = FTBChunksAPI.api().getManager().getOrCreateData(team).unclaim(source, pos, false);
            if (!result.isSuccess()) {
                source.sendFailure(Component.literal("Could not unclaim chunk [" + pos.x() + ", " + pos.z() + "]: " + result));
                return 0;
            }
            source.sendSuccess(() -> Component.literal("Unclaimed chunk [" + pos.x() + ", " + pos.z() + "]"), false);
            return 1;
        })));
    }
}
