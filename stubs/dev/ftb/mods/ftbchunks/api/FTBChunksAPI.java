// Stand-in for FTB Chunks' FTBChunksAPI: the way in to the running server's claims.
package dev.ftb.mods.ftbchunks.api;

/** Entry point of the chunks API. */
public final class FTBChunksAPI {
    private static final FTBChunksAPI INSTANCE = new FTBChunksAPI();
    private ClaimedChunkManager manager = new ClaimedChunkManager();

    public static FTBChunksAPI api() { return INSTANCE; }

    public ClaimedChunkManager getManager() { return manager; }

    /** A new server starts with no claims. */
    public void serverStarting() { manager = new ClaimedChunkManager(); }
}
