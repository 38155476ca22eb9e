// Stand-in for Minecraft 1.21.1's DeltaTracker: the partial tick of a frame.
package net.minecraft.client;

/** Frame timing. */
public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
