package dev.ixdenex.client;

import dev.ixdenex.config.IxdenexConfig;
import dev.ixdenex.core.Meteor;
import dev.ixdenex.core.Rng;
import dev.ixdenex.core.SkyEvents;
import dev.ixdenex.core.Vec;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Vector3f;

/** Sporadic meteors and shower arcs over a night sky. */
public final class MeteorSky {
    public static final int MAX_METEORS = 48;
    /** Sporadic rate per minute at 100% density, at full night darkness. */
    public static final float SPORADIC_PER_MINUTE = 8f;
    /** Per-minute spawn rate at full shower strength. */
    public static final float SHOWER_PER_MINUTE = 70f;

    private static final List<Meteor> METEORS = new ArrayList<>();
    private static final Rng RNG = new Rng(System.nanoTime());
    private static int spawned;

    /** Preview override: force a shower until this game-time, regardless of date. */
    private static double forcedShowerUntil = -1;

    private MeteorSky() {}

    public static List<Meteor> meteors() {
        return METEORS;
    }

    public static int spawned() {
        return spawned;
    }

    /** Preview: run a full shower for {@code seconds}, whatever the real date. */
    public static void forceShower(double now, double seconds) {
        forcedShowerUntil = now + seconds;
    }

    public static void clear() {
        METEORS.clear();
        forcedShowerUntil = -1;
    }

    /** Whether a shower is running right now: the forced preview, else a date-gated shower. */
    public static boolean showerActive(IxdenexConfig config, double now) {
        // && binds tighter than ||: the forced preview, or a date-gated shower stronger than 0.05.
        return now < forcedShowerUntil
                || SkyEvents.meteorShower(SkyState.night, config.meteorShowers())
                && SkyEvents.showerStrength(SkyState.timeOfNight) > 0.05f;
    }

    public static void tick(IxdenexConfig config, double now) {
        // Also drops meteors born over a second after now, as when game time moves backward.
        METEORS.removeIf(meteor -> meteor.done(now) || meteor.born > now + 1.0);

        float visible = SkyState.darkness;
        // Below 0.15 darkness nothing spawns, neither sporadic nor shower.
        if (visible < 0.15f) return;

        // Density 50 at darkness 0.8 gives 0.5 × 8 × 0.8 = 3.2 a minute, a 3.2/1200 chance per
        // tick.
        float perMinute = config.shootingStars() / 100f * SPORADIC_PER_MINUTE * visible;
        if (perMinute > 0 && RNG.nextFloat() < perMinute / 1200f) {
            add(Meteor.sporadic(RNG, now, config.fireballs()));
        }

        // Annual shower, date-gated; the preview override forces one on at full strength.
        float shower = 0;
        if (now < forcedShowerUntil) {
            shower = 1f;
        } else if (SkyEvents.meteorShower(SkyState.night, config.meteorShowers())) {
            shower = SkyEvents.showerStrength(SkyState.timeOfNight);
        }
        // A forced shower in full dark spawns with a 70/1200, about 0.058, chance each tick.
        if (shower > 0 && RNG.nextFloat() < SHOWER_PER_MINUTE * shower * visible / 1200f) {
            // The radiant is given in the star frame and turned with the stars into world space.
            float[] radiant = toWorld(SkyEvents.radiant(SkyState.night), SkyState.starAngle);
            // A forced preview always shows arcs, even below the radiant.
            if (now < forcedShowerUntil && radiant[1] < 0.3f) {
                radiant = new float[] {0.28f, 0.92f, -0.27f};
            }
            // A radiant more than slightly below the horizon produces no arc.
            if (radiant[1] > -0.1f) add(Meteor.fromRadiant(RNG, now, radiant, config.fireballs()));
        }
    }

    /** Debug: spawn one meteor on demand. */
    public static void spawnNow(double now, boolean fireball) {
        // When a fireball is requested, this first meteor is discarded.
        Meteor meteor = Meteor.sporadic(RNG, now, false);
        if (fireball) {
            // Retries with fireballs allowed until one actually comes out a fireball.
            while (!(meteor = Meteor.sporadic(RNG, now, true)).fireball) {
                // regenerate until sporadic() yields a fireball
            }
        }
        add(meteor);
    }

    /** Preview: an arc aimed at an exact world direction. */
    public static void spawnToward(double now, float[] direction) {
        float[] start = Vec.normalize(direction);
        // Travel is perpendicular to the start direction, so the streak crosses the view.
        float[] travel = Vec.anyPerpendicular(start);
        add(new Meteor(start, travel, 0.05f, 0.12f, 0.6f, 2.5f, 1.0f,
                new float[] {0.9f, 0.95f, 1.0f}, false, now));
    }

    private static void add(Meteor meteor) {
        // Null meteors are ignored; when full, new ones are dropped rather than old ones evicted.
        if (meteor == null || METEORS.size() >= MAX_METEORS) return;
        METEORS.add(meteor);
        spawned++;
    }

    /**
     * Rotate a direction from the star frame into world space, so it tracks
     * the stars.
     */
    public static float[] toWorld(float[] starDirection, float starAngle) {
        // transform() applies the X rotation by starAngle first, then the fixed −90° turn about Y.
        Matrix3f rotation = new Matrix3f()
                .rotateY((float) Math.toRadians(-90))
                .rotateX(starAngle);
        Vector3f v = rotation.transform(
                new Vector3f(starDirection[0], starDirection[1], starDirection[2]));
        return new float[] {v.x, v.y, v.z};
    }
}
