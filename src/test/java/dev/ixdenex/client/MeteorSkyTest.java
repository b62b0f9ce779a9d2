/*
 * Checks when meteors fall: sporadic ones only in a dark sky and only with the shooting-star
 * setting above zero, and shower meteors only on seeded shower nights or after a forced shower.
 * Fireballs are turned off before each test. spawnedOver enters a plains level at the given day
 * and time, paints one frame so the darkness is set, ticks while checking the meteor cap, and
 * returns the growth of MeteorSky's running spawn count.
 */
package dev.ixdenex.client;

import static dev.ixdenex.Host.MIDNIGHT;
import static dev.ixdenex.Host.NOON;
import static dev.ixdenex.Host.OVERWORLD;
import static dev.ixdenex.Host.PLAINS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixdenex.Host;
import dev.ixdenex.ModTest;
import dev.ixdenex.core.SkyEvents;


import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MeteorSkyTest extends ModTest {
    @BeforeEach
    void start() {
        config.setFireballs(false);
    }

    /** Meteors spawned over the given ticks of a level at that time, after one sky frame sets the darkness. */
    private static int spawnedOver(long day, long time, int ticks) {
        Host.enter(OVERWORLD, PLAINS, day, time);
        Host.frame();
        int before = MeteorSky.spawned();
        for (int i = 0; i < ticks; i++) {
            Host.tick(1);
            assertTrue(MeteorSky.meteors().size() <= MeteorSky.MAX_METEORS);
        }
        return MeteorSky.spawned() - before;
    }

    @Test
    void sporadicMeteorsFallOnlyInADarkSky() {
        config.setShootingStars(100);
        config.setMeteorShowers(0);
        // At noon the sky is too bright: 3000 ticks with the setting at 100 bring none.
        assertEquals(0, spawnedOver(0, NOON, 3000));
        // The same 3000 ticks at midnight bring more than five.
        assertTrue(spawnedOver(0, MIDNIGHT, 3000) > 5);
        config.setShootingStars(0);
        // A setting of 0 stops sporadic meteors even in the dark.
        assertEquals(0, spawnedOver(0, MIDNIGHT, 3000));
    }

    @Test
    void showersComeOnTheirSeededNightsOrWhenForced() {
        config.setShootingStars(0);
        config.setMeteorShowers(100);
        // The first night from 0 with a seeded shower, and the first without, both with the
        // showers setting at 100.
        long shower = Host.night(n -> SkyEvents.meteorShower(n, 100));
        long quiet = Host.night(n -> !SkyEvents.meteorShower(n, 100));
        // Late in the night, near the shower's peak.
        assertTrue(spawnedOver(shower, 19_400, 1200) > 5);
        // Host.now() is read after the ticks, so this asks about the end of the counted stretch.
        assertTrue(MeteorSky.showerActive(config, Host.now()));
        assertEquals(0, spawnedOver(quiet, 19_400, 1200));
        assertFalse(MeteorSky.showerActive(config, Host.now()));

        // Forcing a shower makes it active at once even on the quiet night.
        MeteorSky.forceShower(Host.now(), 60);
        assertTrue(MeteorSky.showerActive(config, Host.now()));
        int before = MeteorSky.spawned();
        for (int i = 0; i < 1200; i++) {
            Host.tick(1);
            // Every meteor up during the forced shower, at every tick, has the colour 0.85, 0.9,
            // 1.0.
            MeteorSky.meteors().forEach(arc -> assertArrayEquals(new float[] {0.85f, 0.9f, 1.0f}, arc.color));
        }
        assertTrue(MeteorSky.spawned() - before > 5);
    }
}
