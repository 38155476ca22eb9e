// Stand-in for FTB Chunks' ClaimResult: the outcome of a claim or unclaim.
package dev.ftb.mods.ftbchunks.api;

/** Success (the claimed chunk) or a problem. */
public interface ClaimResult {
    boolean isSuccess();

    /** Why a claim or unclaim was refused. */
    enum StandardProblem implements ClaimResult {
        NOT_OWNER, NOT_CLAIMED, ALREADY_CLAIMED;

        @Override public boolean isSuccess() { return false; }
    }
}
