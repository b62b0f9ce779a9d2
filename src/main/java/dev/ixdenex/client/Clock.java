package dev.ixdenex.client;

import net.minecraft.world.level.Level;

/**
 * Single place where ixdenex reads day time from a level.
 */
public final class Clock {
    private Clock() {}

    /** Overworld clock time, in ticks. */
    public static long time(Level level) {
        return level.getOverworldClockTime();
    }
}
