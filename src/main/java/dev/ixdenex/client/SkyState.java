package dev.ixdenex.client;

/** Shared sky state read by ixdenex's renderers. */
public final class SkyState {
    /**
     * Radians, used as the X rotation when moving star-frame directions into the world.
     */
    public static float starAngle;
    /**
     * Meteors spawn only at 0.15 or more, at rates scaled by this.
     */
    public static float darkness;
    public static double time;
    /** Eased 0..1 aurora presence, fading with the biome chill. */
    public static float auroraLevel;
    /** Where the aurora curtains sit toward the north; set from the biome's coldness. */
    public static float auroraNorthBias = 0.85f;
    /** The night number for "tonight", or Long.MIN_VALUE before the first overworld tick. */
    public static long night = Long.MIN_VALUE;
    /** 0..1 through tonight: 0 at dusk, 1 at dawn. */
    public static float timeOfNight;
    public static boolean seenThisFrame;

    // Solar state.
    public static float sunHeight;
    /**
     * Defaults to straight overhead.
     */
    public static float[] sun = {0, 1, 0};
    /** Eased 0..1 solar halo presence (ice crystals + sun dogs). */
    public static float haloLevel;
    /** Eased 0..1 rainbow presence. */
    public static float rainbowLevel;

    private SkyState() {}
}
