package dev.ixdenex.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Deterministic star-catalogue synthesis. A sky is one seed plus these parameters, so every player on
 * a server — and every run — sees the identical sky without a data file to download.
 */
public final class StarCatalog {

    public static final long SEED = 91519505L;

    /** Floor on a sprite's angular size so dim stars stay visible. */
    public static final float MIN_SIZE = 0.21f;

    // star classes: {r, g, b, spawn weight}
    private static final float[][] CLASSES = {
        {0.66f, 0.76f, 1.00f, 0.04f},  // O/B: blue-white, very rare
        {0.80f, 0.86f, 1.00f, 0.10f},  // A: blue
        {0.97f, 0.97f, 1.00f, 0.18f},  // F: white
        {1.00f, 0.95f, 0.84f, 0.22f},  // G: sun-like
        {1.00f, 0.84f, 0.64f, 0.24f},  // K: orange
        {1.00f, 0.70f, 0.50f, 0.22f},  // M: red
    };

    private StarCatalog() {
    }

    /**
     * Generates a seeded sky: a galactic-disc concentration, a uniform background, and a power-law
     * brightness tail. With colours on, stars adopt spectral classes; with colours off the whole set
     * stays pure white.
     */
    public static List<Star> generate(int count, boolean colors, long seed) {
        // One rng per call, drawn in a fixed order per star. With colors off the tint draw is
        // skipped, so stars after the first land in different places than with colors on.
        Rng rng = new Rng(seed);
        List<Star> stars = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // ~38% hug the galactic plane (with a Gaussian latitude thinning off the band); the rest
            // fill the sky uniformly.
            float[] dir;
            if (rng.nextFloat() < 0.38f) {
                float longitude = rng.range(0, (float) (Math.PI * 2));
                // A latitude spread of 0.11 rad, about 6.3 degrees, around the band.
                float latitude = (float) (rng.gaussian() * 0.11);
                dir = Galaxy.inPlane(longitude, latitude);
            } else {
                dir = rng.unitVector();
            }

            float magnitude = rng.nextFloat();
            // The sixth power skews stars toward dim. Magnitude 0.5 gives about 0.311. Only
            // magnitudes above about 0.911 (roughly 9% of stars) pass 0.7 and get the 1.35 size
            // boost.
            float brightness = 0.3f + 0.7f * (float) Math.pow(magnitude, 6.0);
            // Size runs from 0.36 to just under 0.71, and up to about 0.96 after the boost.
            float size = MIN_SIZE + 0.5f * brightness;
            if (brightness > 0.7f) {
                size *= 1.35f;
            }

            float[] tint = colors ? pick(rng.nextFloat()) : new float[] {1, 1, 1};
            // The level can reach 1.2, so each channel is clamped to 1 below.
            float level = brightness * (0.8f + 0.4f * rng.nextFloat());
            float phase = rng.nextFloat() * 0.98f;

            stars.add(new Star(dir[0], dir[1], dir[2], size,
                Math.min(1f, tint[0] * level),
                Math.min(1f, tint[1] * level),
                Math.min(1f, tint[2] * level),
                phase));
        }
        return stars;
    }

    /** Picks a spectral class tint (rgb) from a uniform roll in [0,1). */
    static float[] pick(float roll) {
        // The weights sum to 1.0. Float rounding can leave the total just short, so a roll in that
        // gap gets the last class.
        float total = 0;
        for (float[] type : CLASSES) {
            total += type[3];
            if (roll < total) {
                // Returns the table row itself, weight included. Callers read only the first three
                // values and must not modify it.
                return type;
            }
        }
        return CLASSES[CLASSES.length - 1];
    }
}
