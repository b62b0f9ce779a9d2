package dev.ixdenex.core;

// One streak of light. A meteor is placed on the sky sphere as a fixed start point plus a travel
// direction, so it glides along a great circle. The platform turns these events into rendered geometry.
public final class Meteor {

    public final float[] start;       // unit sky direction the streak begins at
    public final float[] travel;      // unit tangent direction of motion along the sky sphere
    public final float speed;         // sky angle covered per unit of time
    public final float length;        // how far behind the head the tail trails
    public final float width;         // streak thickness
    public final float duration;      // total lifespan
    public final float brightness;    // peak alpha multiplier
    public final float[] color;       // tint rgb
    public final boolean fireball;    // a slower, long-lived, brighter bolide
    public final double born;         // game-clock time the streak appeared

    public Meteor(float[] start, float[] travel, float speed, float length, float width,
                  float duration, float brightness, float[] color, boolean fireball, double born) {
        this.start = start;
        this.travel = travel;
        this.speed = speed;
        this.length = length;
        this.width = width;
        this.duration = duration;
        this.brightness = brightness;
        this.color = color;
        this.fireball = fireball;
        this.born = born;
    }

    /** Time elapsed since the streak appeared. */
    public float age(double now) {
        return (float) (now - born);
    }

    /** True once the streak has fully faded and can be forgotten. */
    public boolean done(double now) {
        return age(now) > duration;
    }

    /** Unit sky direction of the streak's head at time now. */
    public float[] head(double now) {
        // Age is clamped to 0..duration, so the head never moves backward before birth and stops
        // at the end.
        float travelled = speed * Math.max(0, Math.min(age(now), duration));
        // The head moves in the plane of start and travel. Because of the normalize, the angle
        // covered grows more slowly than travelled.
        return Vec.normalize(Vec.axpy(start, travelled, travel));
    }

    /** Angular length of the streak on screen (the tail trails behind the head by this much). */
    public float tail(double now) {
        float travelled = speed * Math.max(0, Math.min(age(now), duration));
        // The tail grows from zero up to length, so a new streak starts as a point.
        return Math.min(length, travelled);
    }

    /** 0..brightness alpha: a fast fade-in, a linear fade-out, and a flare for fireballs. */
    public float fade(double now) {
        // Duration must be positive. build always gives one of at least 0.45.
        float t = age(now) / duration;
        if (t < 0 || t > 1) {
            return 0;
        }
        // Fades in over the first 12% of life and out over the last 30%. A fireball adds a narrow
        // flare peaking at ×1.8 at 75% of life. At t = 0.75 a fireball gives 1 × 0.833 × 1.8 × 2.2
        // = 3.3.
        float in = Math.min(1, t / 0.12f);
        float out = t > 0.7f ? Math.max(0, (1 - t) / 0.3f) : 1;
        float flare = fireball ? 1f + 0.8f * (float) Math.exp(-((t - 0.75f) * (t - 0.75f)) / 0.004f) : 1;
        return in * out * flare * brightness;
    }

    // cool white, warm white, green and orange tints
    private static final float[][] SPORADIC_COLORS = {
        {0.75f, 0.85f, 1.0f}, {1.0f, 0.95f, 0.8f}, {0.7f, 1.0f, 0.85f}, {1.0f, 0.8f, 0.6f}
    };
    private static final float[][] FIREBALL_COLORS = {
        {0.4f, 1.0f, 0.55f}, {1.0f, 0.55f, 0.25f}, {0.6f, 0.7f, 1.0f}, {1.0f, 0.4f, 0.8f}
    };

    /**
     * A sporadic background meteor: a random streak across the upper dome that drifts downward.
     * fireballs enables the occasional long-lived bright bolide.
     */
    public static Meteor sporadic(Rng rng, double now, boolean fireballs) {
        // random start above the horizon; pick a travel tangent then bias it down so streaks fall
        float[] start = rng.unitVector();
        // Index 1 is set to 0.25..0.95 from a component of at most 1 in size. After normalizing,
        // the start always has positive y.
        start[1] = 0.25f + Math.abs(start[1]) * 0.7f;  // keep start in the upper dome
        start = Vec.normalize(start);

        // Picks a random unit direction in the plane perpendicular to start by turning the tangent
        // through a random angle.
        float[] tangent = Vec.anyPerpendicular(start);
        float angle = rng.range(0, (float) (Math.PI * 2));
        float[] perp = Vec.cross(start, tangent);
        float[] travel = Vec.add(Vec.scale(tangent, (float) Math.cos(angle)), Vec.scale(perp, (float) Math.sin(angle)));
        // steer the motion downward by blending in the tangent pointing away from +y, then renormalize
        float[] down = Vec.tangentAway(start, Vec.of(0, 1, 0));
        // Adds 0.9 of the away-from-up tangent and renormalizes, which tilts every streak toward
        // falling.
        travel = Vec.normalize(Vec.axpy(travel, 0.9f, down));

        // The fireball roll is drawn only when fireballs are enabled. Turning the option on shifts
        // every later draw from this rng.
        boolean fireball = fireballs && rng.nextFloat() < 0.05f;
        return build(rng, now, start, travel, fireball, false);
    }

    /**
     * A shower meteor: start near the radiant and travel outward along the great circle through it,
     * so streaks visibly source from one point. Returns null when no suitable start is found.
     */
    public static Meteor fromRadiant(Rng rng, double now, float[] radiant, boolean fireballs) {
        float[] start = null;
        // Up to 12 tries for a start above y 0.18 that lies within dot 0.2 of the radiant. After
        // that the caller gets null and must handle it.
        for (int attempt = 0; attempt < 12; attempt++) {
            float[] jitter = rng.unitVector();
            float[] candidate = Vec.normalize(Vec.axpy(radiant, rng.range(0.25f, 1.6f), jitter));
            if (candidate[1] > 0.18f && Vec.dot(candidate, radiant) > 0.2f) {
                start = candidate;
                break;
            }
        }
        if (start == null) {
            return null;
        }
        // Travel points straight away from the radiant, so a night's streaks appear to spread from
        // one point.
        float[] travel = Vec.tangentAway(start, radiant);  // tangent at start pointing away from the radiant
        boolean fireball = fireballs && rng.nextFloat() < 0.03f;
        return build(rng, now, start, travel, fireball, true);
    }

    private static Meteor build(Rng rng, double now, float[] start, float[] travel, boolean fireball, boolean shower) {
        // A fireball moves at 0.55× the speed, lasts 2.2× as long, has a 1.7× tail and is drawn
        // wider.
        float speed = rng.range(0.28f, 0.55f) * (fireball ? 0.55f : 1.0f);
        float duration = rng.range(0.45f, 1.1f) * (fireball ? 2.2f : 1.0f);
        float length = rng.range(0.10f, 0.22f) * (fireball ? 1.7f : 1.0f);
        float width = fireball ? rng.range(1.3f, 1.8f) : rng.range(0.45f, 0.7f);
        float brightness = fireball ? 2.2f : rng.range(0.7f, 1.3f);
        float[] color = fireball
            ? FIREBALL_COLORS[(int) (rng.nextFloat() * FIREBALL_COLORS.length) % FIREBALL_COLORS.length]
            : (shower ? new float[] {0.85f, 0.9f, 1.0f}
            : SPORADIC_COLORS[(int) (rng.nextFloat() * SPORADIC_COLORS.length) % SPORADIC_COLORS.length]);
        return new Meteor(start, travel, speed, length, width, duration, brightness, color, fireball, now);
    }
}
