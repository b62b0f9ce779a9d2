// Stand-in for Minecraft's frame timing (net.minecraft.client.DeltaTracker).
package net.minecraft.client;

public class DeltaTracker {
    /** Between the last tick and the next, 0..1. */
    public float partialTick;

    /**
     * The argument is ignored here; the game's tracker takes it into account.
     */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
