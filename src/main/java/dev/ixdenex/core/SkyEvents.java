package dev.ixdenex.core;

// Pure event scheduling: which nights host a meteor shower and where its radiant sits in the sky.
// Everything is a function of the absolute day index, so every player on a server agrees on the
// same shower that night with no networking. Streak geometry (Meteor) is derived from these events.
//
// The other sky events (aurora, halo, comet, planets) also live here, seeded the same way.
public final class SkyEvents {

    public static final int COMET_CYCLE = 6;          // days per seeded comet-visitation rotation slot
    public static final long DAY = 24000L;            // clock ticks per day

    private SkyEvents() {
    }

    /** Absolute day index (can be negative before world-age zero) for a world-age clock time. */
    public static long night(long clockTime) {
        // floorDiv makes negative times map to earlier days: clock -1 is day -1, not day 0.
        return Math.floorDiv(clockTime, DAY);
    }

    /**
     * Time of night: -1 at the start of the day, 0 at clock time 12000 within the day, and
     * approaching +1 at the end of the day.
     */
    public static float timeOfNight(long clockTime, float partial) {
        // floorMod keeps the time in 0..23999. Clock 18000 gives 0.5 and clock 0 gives -1.
        double t = Math.floorMod(clockTime, DAY) + partial;
        return (float) ((t - 12_000.0) / 12_000.0);
    }

    /**
     * Whether the given night hosts a meteor shower, at roughly half the given chance (0..100).
     * Seeded by the night index, so a shower is unpredictable from the clock yet identical server-wide.
     */
    public static boolean meteorShower(long night, int chance) {
        if (chance <= 0) {
            return false;
        }
        // Chance 100 gives probability 0.5. A chance above 100 keeps raising it, up to certainty
        // at 200. Each event keys unit with its own multiplier and offset so events on the same
        // night do not share one draw.
        return Rng.unit(night * 31L + 7L) < (chance / 100.0) * 0.5;
    }

    /** Unit radiant direction for a shower night, always with y at or below -0.35. */
    public static float[] radiant(long night) {
        Rng rng = new Rng(night * 977L + 13L);
        float[] dir = rng.unitVector();
        // push the radiant's y below -0.35
        if (dir[1] > -0.35f) {
            // The y component is moved into -0.35..-0.85 before normalizing.
            dir[1] = -0.35f - Math.abs(dir[1]) * 0.5f;
        }
        return Vec.normalize(dir);
    }

    /**
     * How intense a shower feels across the night, 0..1: rising toward a brief peak and fading
     * again before the night ends.
     */
    public static float showerStrength(float timeOfNight) {
        // Strength is zero for the first half of the day, before clock time 12000.
        if (timeOfNight < 0 || timeOfNight > 1) {
            return 0;
        }
        // a Gaussian bump peaking 0.62 into the night
        float x = (timeOfNight - 0.62f) / 0.28f;
        return (float) Math.exp(-x * x);
    }

    // ---- Aurora: a night-scale geomagnetic storm.

    /**
     * True when the seeded solar event for this night is a storm. Storms push the aurora to full
     * activity. Rare (~8%) so seeing one is an event.
     */
    public static boolean geomagneticStorm(long night) {
        return Rng.unit(night * 13L + 11L) < 0.08;
    }

    /** Whether the given day shows a halo. Seeded per day so the whole sky agrees; ~20% of days. */
    public static boolean haloDay(long day) {
        return Rng.unit(day * 19L + 5L) < 0.2;
    }

    /**
     * Overall aurora activity 0..1 for a night, combining the seeded baseline with a storm surge.
     * Calm nights curtain faintly; storm nights blaze.
     */
    public static float auroraActivity(long night) {
        boolean storm = geomagneticStorm(night);
        // Calm nights range from 0.45 to 1.0. Storm nights are always 1.0.
        float base = 0.45f + 0.55f * (float) Rng.unit(night * 7L + 5L);
        return storm ? 1.0f : base;
    }

    // ---- Comet: a seeded multi-night visitation.

    /** Rotation slot index for a night—rotation changes every {@link #COMET_CYCLE} nights. */
    public static long cometCycle(long night) {
        // floorDiv keeps negative nights in their own slots: nights -6..-1 form slot -1.
        return Math.floorDiv(night, COMET_CYCLE);
    }

    /**
     * Whether this rotation slot hosts a comet visitation, at roughly the given chance (0..100).
     * Seeded by the slot, so the comet is unpredictable yet identical server-wide.
     */
    public static boolean comet(long night, int chance) {
        if (chance <= 0) {
            return false;
        }
        // Chance 100 gives probability 0.6 for each slot of COMET_CYCLE nights.
        return Rng.unit(cometCycle(night) * 17L + 3L) < (chance / 100.0) * 0.6;
    }

    /** Comet strength 0..1 on a night of its slot, peaking on the middle nights. */
    public static float cometStrength(long night) {
        // into runs 0..5. The sine gives about 0.26 on the first and last nights and about 0.97 on
        // the two middle ones, never 0.
        long into = Math.floorMod(night, COMET_CYCLE);
        // bump peaked at the middle of the visitation, dim at its beginning and end
        return (float) Math.sin(Math.PI * (into + 0.5) / COMET_CYCLE);
    }

    /**
     * Unit sky direction of the comet's head. The visitation slot fixes where it passes through,
     * and the night within the slot offsets it slightly along its path so it visibly drifts from
     * night to night instead of sitting frozen.
     */
    public static float[] cometDirection(long night) {
        long slot = cometCycle(night);
        Rng rng = new Rng(slot * 389L + 71L);
        float[] anchor = rng.unitVector();
        // push the anchor's y below -0.45
        anchor[1] = -0.45f - Math.abs(anchor[1]) * 0.45f;
        float[] path = Vec.anyPerpendicular(Vec.normalize(anchor));
        // Drift runs from -0.105 on the first night to 0.070 on the last, in steps of 0.035.
        float drift = (Math.floorMod(night, COMET_CYCLE) - (COMET_CYCLE / 2f)) * 0.035f;
        return Vec.normalize(Vec.axpy(Vec.normalize(anchor), drift, path));
    }

    // ---- Planets: three wanderers that drift from night to night.

    /** Angle (radians) of a planet on its circle for the given night. */
    public static float planetAngle(int planet, long night) {
        // Any index other than 0 or 1 takes the default case.
        switch (planet) {
            case 0:  // swings up to 38 degrees either side of 180
                return (float) Math.toRadians(180.0 + 38.0 * Math.sin(night * 0.11));
            case 1:  // steps forward 0.6 degrees a night, repeating every 90 nights
                return (float) Math.toRadians(150.0 + Math.floorMod(night * 4L, 360L) * 0.15);
            default: // drifts back 0.08 degrees a night, repeating every 720 nights
                return (float) Math.toRadians(205.0 - Math.floorMod(night, 720L) * 0.08);
        }
    }

    /** Unit sky direction for a planet (index 0, 1 or 2) at the given night, with a small per-planet lean. */
    public static float[] planetDirection(int planet, long night) {
        float angle = planetAngle(planet, night);
        // The angle turns the planet in the y-z plane. The small x lean keeps the three planets'
        // paths apart.
        float lift = planet == 0 ? 0.04f : planet == 1 ? -0.03f : 0.02f;
        return Vec.normalize(Vec.of(lift, (float) Math.cos(angle), (float) Math.sin(angle)));
    }
}
