package dev.ixdenex.client;

import net.minecraft.client.Minecraft;

/** Frame timing helpers. */
public final class Frames {
    private Frames() {}

    /** Partial tick between the previous and current tick (0..1 within a frame). */
    public static float partialTick(Minecraft mc) {
        // Fraction of the way from the last game tick to the next, for smooth motion.
        return mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
    }
}
