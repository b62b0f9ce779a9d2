/*
 * Checks the eased levels SkyState sets each tick: the sky emptied of meteors and flocks outside
 * the overworld, when disabled and on a new level; the aurora by mode, cold biome and storm night;
 * halos in the cold, on halo days or when forced but never in rain; rainbows after rain while the
 * sun is up in a rainy biome. The enter helper enters a level and ticks once; because a new
 * level's levels jump straight to their targets, one tick is enough to read them.
 */
package dev.ixdenex.client;

import static dev.ixdenex.Host.END;
import static dev.ixdenex.Host.MIDNIGHT;
import static dev.ixdenex.Host.NOON;
import static dev.ixdenex.Host.OVERWORLD;
import static dev.ixdenex.Host.PLAINS;
import static dev.ixdenex.Host.SNOWY_PLAINS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixdenex.Host;
import dev.ixdenex.ModTest;
import dev.ixdenex.config.IxdenexConfig;
import dev.ixdenex.core.SkyEvents;


import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.junit.jupiter.api.Test;

class SkyStateTest extends ModTest {
    /** On a new level the eased levels take their targets at once. */
    private static Level enter(Biome biome, long day, long time, float rain) {
        Level level = Host.enter(OVERWORLD, biome, day, time);
        level.rainLevel = rain;
        // One tick, so SkyState works out this level's targets before they are read.
        Host.tick(1);
        return level;
    }

    /** A meteor and a flock up, then the given change and a tick: the sky is cleared. */
    private static void assertClearedBy(Runnable change) {
        // One meteor and one flock are put up by hand, so an empty sky afterwards proves they were
        // cleared.
        MeteorSky.spawnNow(Host.now(), false);
        BirdSky.spawnToward(Host.now(), new net.minecraft.world.phys.Vec3(0, 64, 0), new float[] {0, 0.5f, 0.8f});
        change.run();
        Host.tick(1);
        // Both lists must be empty after the change and a single tick.
        assertTrue(MeteorSky.meteors().isEmpty() && BirdSky.flocks().isEmpty());
    }

    @Test
    void theSkyClearsOutsideTheOverworldWhenDisabledAndOnANewLevel() {
        // No meteors or flocks of the mod's own choosing: a night with none set to come.
        config.setShootingStars(0);
        config.setMeteorShowers(0);
        enter(SNOWY_PLAINS, 3, MIDNIGHT, 0);
        Host.frame();
        // Night 3 at midnight is halfway through the night: timeOfNight 0.5.
        assertEquals(3, SkyState.night);
        assertEquals(0.5f, SkyState.timeOfNight, 1e-3f);
        // Moving to the End clears the sky and drops the aurora to 0.
        assertClearedBy(() -> Host.enter(END, SNOWY_PLAINS, 3, MIDNIGHT));
        assertEquals(0f, SkyState.auroraLevel);

        enter(SNOWY_PLAINS, 3, MIDNIGHT, 0);
        // Disabling the mod clears the sky too.
        assertClearedBy(() -> config.setEnabled(false));
        assertEquals(0f, SkyState.auroraLevel);

        config.setEnabled(true);
        // Entering the same overworld biome again still counts as a new level and clears it, with
        // the aurora back at 1 at once.
        assertClearedBy(() -> Host.enter(OVERWORLD, SNOWY_PLAINS, 3, MIDNIGHT));
        assertEquals(1f, SkyState.auroraLevel);
        // A level entered while the sky is off is new to it all the same.
        config.setEnabled(false);
        enter(SNOWY_PLAINS, 3, MIDNIGHT, 0);
        config.setEnabled(true);
        Host.tick(1);
        // A level entered while disabled jumps to its aurora of 1 on the first tick after
        // enabling, not easing up.
        assertEquals(1f, SkyState.auroraLevel);
    }

    @Test
    void theAuroraFollowsItsModeTheColdAndStormNightsEased() {
        // The first calm night and the first storm night from 0.
        long calm = Host.night(n -> !SkyEvents.geomagneticStorm(n));
        long storm = Host.night(SkyEvents::geomagneticStorm);
        enter(SNOWY_PLAINS, calm, MIDNIGHT, 0);
        assertEquals(1f, SkyState.auroraLevel);
        // Snowy plains on a calm night: full aurora with north bias 0.4.
        assertEquals(0.4f, SkyState.auroraNorthBias, 1e-6f);
        enter(PLAINS, calm, MIDNIGHT, 0);
        assertEquals(0f, SkyState.auroraLevel);
        // Warm plains on a calm night: no aurora and a bias of 0.9.
        assertEquals(0.9f, SkyState.auroraNorthBias, 1e-6f);
        enter(PLAINS, storm, MIDNIGHT, 0);
        // A storm night brings an aurora of 0.8 even to warm plains.
        assertEquals(0.8f, SkyState.auroraLevel);

        config.setAuroraMode(IxdenexConfig.AuroraMode.OFF);
        enter(SNOWY_PLAINS, storm, MIDNIGHT, 0);
        // With the aurora off, even a snowy storm night shows none.
        assertEquals(0f, SkyState.auroraLevel);
        config.setAuroraMode(IxdenexConfig.AuroraMode.ALWAYS);
        Host.tick(1);
        // Switched to always on the same level, the aurora eases up instead of jumping: one tick
        // takes it from 0 to 0.01.
        assertEquals(0.01f, SkyState.auroraLevel, 1e-6f);
        enter(PLAINS, calm, MIDNIGHT, 0);
        // Always mode gives a full aurora even on a warm calm night, because a new level jumps to
        // its target.
        assertEquals(1f, SkyState.auroraLevel);
    }

    @Test
    void halosShowInTheColdOnHaloDaysOrForcedButNeverInRain() {
        // The first day with no seeded halo, used at noon.
        long plain = Host.night(n -> !SkyEvents.haloDay(n));
        enter(SNOWY_PLAINS, plain, NOON, 0);
        assertEquals(1f, SkyState.haloLevel);
        enter(SNOWY_PLAINS, plain, NOON, 0.5f);
        // Rain at 0.5 removes the halo in the cold.
        assertEquals(0f, SkyState.haloLevel);
        enter(PLAINS, plain, NOON, 0);
        assertEquals(0f, SkyState.haloLevel);
        enter(PLAINS, Host.night(SkyEvents::haloDay), NOON, 0);
        // On a seeded halo day warm plains get a halo of 0.8.
        assertEquals(0.8f, SkyState.haloLevel);

        IxdenexRuntime.forceHalo(true);
        enter(PLAINS, plain, NOON, 0);
        // A forced halo is full even in warm plains on a plain day, but rain still removes it.
        assertEquals(1f, SkyState.haloLevel);
        enter(PLAINS, plain, NOON, 0.5f);
        assertEquals(0f, SkyState.haloLevel);
    }

    /**
     * Enters day 2, paints a frame, rains fully for one tick, then eases to 0.2 for 20 ticks; a
     * rainbow counts only if its level is above 0 and one is still pending.
     */
    private static boolean rainbowAfterRain(Biome biome, long time) {
        Level level = enter(biome, 2, time, 0);
        Host.frame();
        level.rainLevel = 1f;
        Host.tick(1);
        level.rainLevel = 0.2f;
        Host.tick(20);
        return SkyState.rainbowLevel > 0 && IxdenexRuntime.rainbowPending(Host.now());
    }

    @Test
    void aRainbowFollowsRainWhileTheSunIsUpInARainyBiome() {
        assertTrue(rainbowAfterRain(PLAINS, NOON));
        // Neither the desert, the cold nor the night gives a rainbow.
        assertFalse(rainbowAfterRain(Host.DESERT, NOON));
        assertFalse(rainbowAfterRain(SNOWY_PLAINS, NOON));
        assertFalse(rainbowAfterRain(PLAINS, MIDNIGHT));

        // A forced rainbow rises within 20 ticks; ending it leaves none pending.
        IxdenexRuntime.forceRainbow(Host.now());
        Host.tick(20);
        assertTrue(SkyState.rainbowLevel > 0);
        IxdenexRuntime.endRainbow();
        assertFalse(IxdenexRuntime.rainbowPending(Host.now()));
    }
}
