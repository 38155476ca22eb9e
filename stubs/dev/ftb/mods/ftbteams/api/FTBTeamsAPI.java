// Stand-in for FTB Teams' FTBTeamsAPI: the way in to the running server's teams.
package dev.ftb.mods.ftbteams.api;

/** Entry point of the teams API. */
public final class FTBTeamsAPI {
    private static final FTBTeamsAPI INSTANCE = new FTBTeamsAPI();
    private TeamManager manager = new TeamManager();

    public static FTBTeamsAPI api() { return INSTANCE; }

    public TeamManager getManager() { return manager; }

    /** A new server starts with no teams. */
    public void serverStarting() { manager = new TeamManager(); }
}
