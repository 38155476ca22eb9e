// Stand-in for FTB Teams' Team: a player's personal team or a server team.
package dev.ftb.mods.ftbteams.api;

import java.util.UUID;

/** A team with an id and a name. */
public final class Team {
    private final UUID id;
    private final String name;
    private final boolean serverTeam;

    Team(UUID id, String name, boolean serverTeam) {
        this.id = id;
        this.name = name;
        this.serverTeam = serverTeam;
    }

    public UUID getId() { return id; }
    public String getShortName() { return name; }
    public boolean isServerTeam() { return serverTeam; }

    @Override public String toString() { return name; }
}
