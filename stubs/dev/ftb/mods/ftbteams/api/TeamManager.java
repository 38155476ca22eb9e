// Stand-in for FTB Teams' TeamManager: the server's teams; each player gets a personal team on login.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftblibrary.icon.Color4I;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Teams by id. */
public final class TeamManager {
    private final Map<UUID, Team> teams = new LinkedHashMap<>();

    public Optional<Team> getTeamByID(UUID id) { return Optional.ofNullable(teams.get(id)); }

    public Optional<Team> getTeamByName(String name) {
        return teams.values().stream().filter(t -> t.getShortName().equals(name)).findFirst();
    }

    /** A player's personal team has the player's id. */
    public Optional<Team> getPlayerTeamForPlayerID(UUID playerId) {
        return getTeamByID(playerId).filter(t -> !t.isServerTeam());
    }

    /** The team a player acts in: here always the personal one (there are no parties). */
    public Optional<Team> getTeamForPlayer(ServerPlayer player) { return getPlayerTeamForPlayerID(player.getUUID()); }

    public Team createServerTeam(CommandSourceStack source, String name, String description, Color4I color, UUID id) {
        if (teams.containsKey(id) || getTeamByName(name).isPresent()) throw new IllegalStateException("Team " + name + " already exists");
        Team team = new Team(id, name, true);
        teams.put(id, team);
        return team;
    }

    /** Gives a joining player a personal team named after them. */
    public void playerLoggedIn(ServerPlayer player) {
        teams.computeIfAbsent(player.getUUID(), id -> new Team(id, player.getName().getString(), false));
    }
}
