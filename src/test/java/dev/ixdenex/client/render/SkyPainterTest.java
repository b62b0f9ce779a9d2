package dev.ixdenex.client.render;

import static dev.ixdenex.Host.MIDNIGHT;
import static dev.ixdenex.Host.NOON;
import static dev.ixdenex.Host.OVERWORLD;
import static dev.ixdenex.Host.PLAINS;
import static dev.ixdenex.Host.SNOWY_PLAINS;
import static dev.ixdenex.client.render.SkyPainter.Layer.AURORA;
import static dev.ixdenex.client.render.SkyPainter.Layer.BIRDS;
import static dev.ixdenex.client.render.SkyPainter.Layer.COMET;
import static dev.ixdenex.client.render.SkyPainter.Layer.DAY_SKY;
import static dev.ixdenex.client.render.SkyPainter.Layer.END_SKY;
import static dev.ixdenex.client.render.SkyPainter.Layer.GALAXIES;
import static dev.ixdenex.client.render.SkyPainter.Layer.HALO;
import static dev.ixdenex.client.render.SkyPainter.Layer.LINES;
import static dev.ixdenex.client.render.SkyPainter.Layer.METEORS;
import static dev.ixdenex.client.render.SkyPainter.Layer.MILKY_WAY;
import static dev.ixdenex.client.render.SkyPainter.Layer.MOON_GLOW;
import static dev.ixdenex.client.render.SkyPainter.Layer.PLANETS;
import static dev.ixdenex.client.render.SkyPainter.Layer.RAINBOW;
import static dev.ixdenex.client.render.SkyPainter.Layer.STARS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixdenex.Host;
import dev.ixdenex.client.BirdSky;
import dev.ixdenex.client.IxdenexClient;
import dev.ixdenex.client.IxdenexRuntime;
import dev.ixdenex.client.MeteorSky;
import dev.ixdenex.client.render.SkyPainter.Layer;
import dev.ixdenex.config.IxdenexConfig;
import dev.ixdenex.core.SkyEvents;

import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkyPainterTest {
    private static final Layer[] NIGHT = {MILKY_WAY, GALAXIES, STARS, LINES, PLANETS, MOON_GLOW};

    @TempDir
    Path dir;

    private IxdenexConfig config;

    @BeforeEach
    void start() {
        IxdenexClient.init(dir);
        config = IxdenexClient.config();
        config.setConstellationLines(true);
    }

    @AfterEach
    void noLayerWasTurnedOff() {
        for (Layer layer : Layer.values()) {
            assertFalse(SkyPainter.broken(layer), layer.name());
        }
    }

    /** Which of the layers drew in one frame, as a painter runs the given frame. */
    private static void assertDrew(Runnable frame, boolean drew, Layer... layers) {
        int[] before = Arrays.stream(layers).mapToInt(SkyPainter::draws).toArray();
        frame.run();
        for (int i = 0; i < layers.length; i++) {
            assertEquals(drew, SkyPainter.draws(layers[i]) > before[i], layers[i].name());
        }
    }

    @Test
    void everyPipelineFindsItsShaders() {
        for (GpuPipeline pipeline : SkyPainter.pipelines()) {
            assertTrue(Gpu.ready(pipeline), pipeline.name);
        }
    }

    @Test
    void aClearNightDrawsTheNightSkyAndADayNoneOfIt() {
        long night = Host.night(n -> !SkyEvents.comet(n, 25) && Math.floorMod(n, 8) != 4);
        Host.enter(OVERWORLD, PLAINS, night, MIDNIGHT);
        Host.tick(1);
        assertDrew(Host::frame, true, NIGHT);
        assertDrew(Host::frame, false, COMET);

        SkyPainter.forceComet(new float[] {0, 0.6f, 0.8f});
        assertDrew(Host::frame, true, COMET);
        SkyPainter.forceComet(null);
        Host.enter(OVERWORLD, PLAINS, Host.night(n -> SkyEvents.comet(n, 25)), MIDNIGHT);
        Host.tick(1);
        assertDrew(Host::frame, true, COMET);

        // The new moon has no glow.
        Host.enter(OVERWORLD, PLAINS, 4, MIDNIGHT);
        Host.tick(1);
        assertDrew(Host::frame, false, MOON_GLOW);
        Host.enter(OVERWORLD, PLAINS, night, NOON);
        Host.tick(1);
        assertDrew(Host::frame, false, NIGHT);
    }

    @Test
    void birdsAuroraAndMeteorsDrawAboveTheSunAndMoon() {
        Host.enter(OVERWORLD, SNOWY_PLAINS, 1, MIDNIGHT);
        Host.tick(1);
        MeteorSky.spawnToward(Host.now(), new float[] {0, 0.7f, 0.7f});
        Host.tick(5);
        assertDrew(Host::frame, true, AURORA, METEORS);
        config.setAuroraMode(IxdenexConfig.AuroraMode.OFF);
        Host.tick(600);
        assertDrew(Host::frame, false, AURORA, METEORS);

        Host.enter(OVERWORLD, PLAINS, 1, NOON);
        Host.tick(1);
        BirdSky.spawnToward(Host.now(), Minecraft.getInstance().player.getEyePosition(), new float[] {0, 0.5f, 0.8f});
        assertDrew(Host::frame, true, BIRDS);
    }

    @Test
    void theDaySkyTintsAndShowsHalosAndRainbows() {
        Host.enter(OVERWORLD, SNOWY_PLAINS, 1, NOON);
        Host.tick(1);
        IxdenexRuntime.forceRainbow(Host.now());
        Host.tick(10);
        assertDrew(Host::frame, true, DAY_SKY, HALO, RAINBOW);

        config.setAtmosphere(false);
        config.setSunsets(false);
        config.setHalos(false);
        config.setRainbows(false);
        assertDrew(Host::frame, false, DAY_SKY, HALO, RAINBOW);
    }

    @Test
    void theEndSkyDrawsItsDomeAndItsStars() {
        Host.enter(Host.END, PLAINS, 0, 0);
        int before = SkyPainter.draws(END_SKY);
        Host.endFrame();
        assertEquals(before + 2, SkyPainter.draws(END_SKY));
        config.setEndSky(false);
        assertDrew(Host::endFrame, false, END_SKY);
    }
}
