package dev.ixdenex.client;

import dev.ixdenex.config.IxdenexConfig;
import dev.ixdenex.core.Flock;
import dev.ixdenex.core.Rng;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class BirdSky {
    public static final int MAX_FLOCKS = 2;
    /** Flocks that enter view per minute in a calm daytime sky. */
    public static final float FLOCKS_PER_MINUTE = 1.2f;

    private static final List<Flock> FLOCKS = new ArrayList<>();
    private static final Rng RNG = new Rng(System.nanoTime() ^ 0x5DEECE66DL);
    private static int spawned;

    private BirdSky() {}

    public static List<Flock> flocks() {
        return FLOCKS;
    }

    public static int spawned() {
        return spawned;
    }

    /** Drop every flock, e.g. on dimension change. */
    public static void clear() {
        FLOCKS.clear();
    }

    public static void tick(IxdenexConfig config, double now, Vec3 eye, float rain) {
        // Also drops flocks born more than a second after now, which happens when game time moves
        // backward.
        FLOCKS.removeIf(flock -> flock.done(now) || flock.born > now + 1.0);
        if (!config.birds()) {
            FLOCKS.clear();
            return;
        }
        // Birds need the sun at least 0.12 high, rain no stronger than 0.2, and a free slot.
        if (SkyState.sunHeight < 0.12f || rain > 0.2f || FLOCKS.size() >= MAX_FLOCKS) return;
        // 1200 ticks a minute: chance per tick for the flocks-per-minute rate.
        if (RNG.nextFloat() < FLOCKS_PER_MINUTE / 1200f) {
            // 1.2 / 1200 is a 0.001 chance per tick, about one flock every 50 seconds.
            add(Flock.random(RNG, now, eye.x, eye.y, eye.z));
        }
    }

    /** Put a flock up around a chosen gaze direction. */
    public static void spawnToward(double now, Vec3 eye, float[] look) {
        add(Flock.toward(RNG, now, eye.x, eye.y, eye.z, look));
    }

    private static void add(Flock flock) {
        // When full, the oldest flock is evicted rather than the new one refused, so forced spawns
        // always appear.
        if (FLOCKS.size() >= MAX_FLOCKS) FLOCKS.remove(0);
        FLOCKS.add(flock);
        spawned++;
    }
}
