package dev.ixdenex.core;

/** A migrating flock: a V of birds that sweeps across the sky on a line. */
public final class Flock {

    // The distance the flock enters and leaves at.
    private static final float REACH = 260;

    /** Game-clock moment the flock enters the sky. */
    public final double born;
    /** Game-clock lifetime; the flock is gone after this long. */
    public final double life;
    /** World-space anchor position the flock is drawn around. */
    public final double anchorX;
    public final double anchorY;
    public final double anchorZ;
    public final int size;
    private final float[] start;
    private final float[] velocity;
    private final float[] forward;
    private final float[] right;
    private final float spacing;
    private final float[] rates;
    private final float[] phases;

    private Flock(double born, double ax, double ay, double az, float[] start, float[] velocity,
            int size, float spacing, Rng rng) {
        this.born = born;
        this.anchorX = ax;
        this.anchorY = ay;
        this.anchorZ = az;
        this.start = start;
        this.velocity = velocity;
        this.size = size;
        this.spacing = spacing;
        // Speed must be non-zero, or forward and life divide by zero. Both factories pass a
        // horizontal velocity with speed 7..11 or 9.
        float speed = (float) Math.sqrt(Vec.dot(velocity, velocity));
        this.forward = Vec.scale(velocity, 1f / speed);
        // Horizontal perpendicular of forward, ignoring its y. With the factories' level
        // velocities it is a unit vector.
        this.right = Vec.of(-forward[2], 0, forward[0]);
        // Time to cover twice REACH. At speed 10 a flock lives 52 time units and is nearest its
        // aim at half that.
        this.life = 2.0 * REACH / speed;
        this.rates = new float[size];
        this.phases = new float[size];
        // The per-bird draws come from the caller's rng after the factory's own draws. Reordering
        // any draw changes every flock for a seed.
        for (int i = 0; i < size; i++) {
            rates[i] = rng.range(13, 18);
            phases[i] = rng.range(0, 6.2832f);
        }
    }

    /** A random heading-crossing flock: enters the sky at a random bearing and altitude and exits opposite. */
    public static Flock random(Rng rng, double now, double ax, double ay, double az) {
        float heading = rng.range(0, 6.2832f);
        float speed = rng.range(7, 11);
        float[] dir = Vec.of((float) Math.cos(heading), 0, (float) Math.sin(heading));
        float[] side = Vec.of(-dir[2], 0, dir[0]);
        float miss = rng.range(-120, 120);
        float height = rng.range(35, 85);
        float[] start = Vec.add(Vec.add(Vec.scale(dir, -REACH), Vec.scale(side, miss)), Vec.of(0, height, 0));
        // nextFloat is below 1, so the flock has 5..12 birds.
        int size = 5 + (int) (rng.nextFloat() * 8);
        return new Flock(now, ax, ay, az, start, Vec.scale(dir, speed), size, rng.range(2.2f, 3.2f), rng);
    }

    /**
     * A nine-bird flock that crosses sideways through the point the player is looking at. It is
     * born early (REACH/speed before now), so it is passing that point right away.
     */
    public static Flock toward(Rng rng, double now, double ax, double ay, double az, float[] look) {
        float[] dir = Vec.normalize(Vec.of(look[0], 0, look[2]));
        float[] side = Vec.of(-dir[2], 0, dir[0]);
        float speed = 9, distance = 90;
        // Aim at the looked-at elevation, clamped, at a fixed horizontal distance.
        float altitude = Math.max(0.2f, Math.min(0.9f, look[1]));
        float[] target = Vec.add(Vec.scale(dir, distance), Vec.of(0,
            distance * altitude / (float) Math.sqrt(1 - altitude * altitude), 0));
        float[] start = Vec.add(target, Vec.scale(side, -REACH));
        // Born REACH/speed ≈ 28.9 earlier, which is half of its 57.8 life, so it crosses the
        // target at the call time.
        double born = now - REACH / speed;
        return new Flock(born, ax, ay, az, start, Vec.scale(side, speed), 9, 2.6f, rng);
    }

    public boolean done(double now) {
        // Strict comparison: the flock still counts as alive at exactly born + life.
        return now - born > life;
    }

    /** Fade in and out over the crossing so birds never pop at the horizon. */
    public float fade(double now) {
        double progress = (now - born) / life;
        if (progress <= 0 || progress >= 1) {
            return 0;
        }
        // Ramps over the first and last eighth of the life. Progress 0.05 gives 0.4, and the whole
        // middle gives 1.
        return (float) Math.min(1, Math.min(progress, 1 - progress) * 8);
    }

    /**
     * World-space position of bird {@code i} (0 is the lead) at the given time: birds alternate
     * behind in a widening V, with a slow individual bob.
     */
    public float[] bird(int i, double now) {
        float t = (float) (now - born);
        float[] centre = Vec.axpy(start, t, velocity);
        // i = 0 gives rank 0 (the lead), 1 and 2 give rank 1, 3 and 4 give rank 2. Odd birds go to
        // one side, even birds to the other.
        int rank = (i + 1) / 2;
        float side = (i % 2 == 1) ? -1 : 1;
        float[] offset = Vec.add(Vec.scale(forward, -rank * spacing), Vec.scale(right, side * rank * spacing * 0.8f));
        // i must be below size, since phases has exactly size entries.
        float bob = (float) Math.sin(t * 0.7f + phases[i]) * 0.4f;
        return Vec.add(Vec.add(centre, offset), Vec.of(0, bob, 0));
    }

    /** The -1..1 wing sine the renderer bends around — decorrelated per bird, with periodic glides. */
    public float flap(int i, double now) {
        double t = now - born;
        double glide = Math.sin(t * 0.45 + phases[i] * 0.5);
        // The slow sine stays above 0.55 about 31% of each cycle. During that time the wings are
        // held at 0.25.
        if (glide > 0.55) {
            return 0.25f;
        }
        return (float) Math.sin(t * rates[i] + phases[i]);
    }
}
