/*
 * Checks that flocks of birds set out only by day in calm weather, that no more than two fly at
 * once, and that turning birds off empties the sky. flocksOver enters a fresh plains level at a
 * chosen time and rain, paints one sky frame, then ticks while checking the flock cap each tick,
 * and returns how far BirdSky's running spawn count grew.
 */
package dev.ixdenex.client;

import static dev.ixdenex.Host.MIDNIGHT;
import static dev.ixdenex.Host.NOON;
import static dev.ixdenex.Host.OVERWORLD;
import static dev.ixdenex.Host.PLAINS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixdenex.Host;
import dev.ixdenex.ModTest;
import dev.ixdenex.core.Flock;


import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class BirdSkyTest extends ModTest {
    /** Flocks that set out over the given ticks of a level at that time and rain. */
    private static int flocksOver(long time, float rain, int ticks) {
        Level level = Host.enter(OVERWORLD, PLAINS, 0, time);
        level.rainLevel = rain;
        Host.frame();
        // The spawn count runs on across levels and tests, so only the growth from here is
        // returned.
        int before = BirdSky.spawned();
        for (int i = 0; i < ticks; i++) {
            Host.tick(1);
            // Checked every tick, because the cap must hold at every moment and not only at the
            // end.
            assertTrue(BirdSky.flocks().size() <= BirdSky.MAX_FLOCKS);
        }
        return BirdSky.spawned() - before;
    }

    @Test
    void flocksFlyByDayInCalmWeatherTwoAtMost() {
        // Over 30,000 calm noon ticks more than two flocks set out in turn, though no more than
        // the cap fly together.
        assertTrue(flocksOver(NOON, 0, 30_000) > 2);
        assertEquals(0, flocksOver(NOON, 0.5f, 30_000));
        assertEquals(0, flocksOver(MIDNIGHT, 0, 30_000));

        float[] look = {0, 0.5f, 0.8f};
        for (int i = 0; i < 3; i++) {
            // Three flocks born one second apart, at now, now+1 and now+2.
            BirdSky.spawnToward(Host.now() + i, Minecraft.getInstance().player.getEyePosition(), look);
        }
        // Three spawns leave two flocks, listed oldest first.
        assertEquals(2, BirdSky.flocks().size());
        Flock newest = BirdSky.flocks().get(1);
        assertTrue(newest.born > BirdSky.flocks().get(0).born);

        config.setBirds(false);
        // Turning birds off clears the flocks already flying by the next tick.
        Host.tick(1);
        assertTrue(BirdSky.flocks().isEmpty());
    }
}
