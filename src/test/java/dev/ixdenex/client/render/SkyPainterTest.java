/*
 * Runs the sky painter through whole frames and checks, layer by layer, whether each frame drew.
 * Scenes are set up with Host.enter and Host.tick. assertDrew then compares each layer's draw
 * counter before and after one frame. Config switches and forced events (comets, meteors, birds,
 * rainbows) turn layers on and off. After every test, no layer may be left marked broken.
 */
package dev.ixdenex.client.render;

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
import dev.ixdenex.client.BirdSky;
import dev.ixdenex.client.IxdenexRuntime;
import dev.ixdenex.client.MeteorSky;
import dev.ixdenex.client.render.SkyPainter.Layer;
import dev.ixdenex.config.IxdenexConfig;
import dev.ixdenex.core.SkyEvents;

import java.util.Arrays;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SkyPainterTest extends ModTest {
    /**
     * The layers a clear night should draw and a noon sky should not.
     */
    private static final Layer[] NIGHT =
        {Layer.MILKY_WAY, Layer.GALAXIES, Layer.STARS, Layer.LINES, Layer.PLANETS, Layer.MOON_GLOW};

    @BeforeEach
    void start() {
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
        // Snapshots the counters first, so a layer "drew" only if its counter rose during this one
        // frame.
        int[] before = Arrays.stream(layers).mapToInt(SkyPainter::draws).toArray();
        frame.run();
        for (int i = 0; i < layers.length; i++) {
            assertEquals(drew, SkyPainter.draws(layers[i]) > before[i], layers[i].name());
        }
    }

    @Test
    void everyPipelineFindsItsShaders() {
        for (GpuPipeline pipeline : SkyPainter.pipelines()) {
            // Each registered pipeline must have its shaders ready; the pipeline name labels any
            // failure.
            assertTrue(Gpu.ready(pipeline), pipeline.name);
        }
    }

    @Test
    void aClearNightDrawsTheNightSkyAndADayNoneOfIt() {
        // Picks a night with no comet at chance 25, whose place in an eight-night cycle differs
        // from night 4, the new-moon night used below, so MOON_GLOW is expected to draw.
        long night = Host.night(n -> !SkyEvents.comet(n, 25) && Math.floorMod(n, 8) != 4);
        Host.enter(OVERWORLD, PLAINS, night, MIDNIGHT);
        Host.tick(1);
        assertDrew(Host::frame, true, NIGHT);
        assertDrew(Host::frame, false, Layer.COMET);

        // A forced comet direction draws the comet even on a comet-free night; passing null clears
        // the override before the natural-comet check.
        SkyPainter.forceComet(new float[] {0, 0.6f, 0.8f});
        assertDrew(Host::frame, true, Layer.COMET);
        SkyPainter.forceComet(null);
        // Here the comet comes from the night itself: a night where SkyEvents.comet holds at
        // chance 25.
        Host.enter(OVERWORLD, PLAINS, Host.night(n -> SkyEvents.comet(n, 25)), MIDNIGHT);
        Host.tick(1);
        assertDrew(Host::frame, true, Layer.COMET);

        // The new moon has no glow.
        Host.enter(OVERWORLD, PLAINS, 4, MIDNIGHT);
        Host.tick(1);
        assertDrew(Host::frame, false, Layer.MOON_GLOW);
        Host.enter(OVERWORLD, PLAINS, night, NOON);
        Host.tick(1);
        assertDrew(Host::frame, false, NIGHT);
    }

    @Test
    void birdsAuroraAndMeteorsDrawAboveTheSunAndMoon() {
        Host.enter(OVERWORLD, SNOWY_PLAINS, 1, MIDNIGHT);
        Host.tick(1);
        // Sends a meteor toward the given direction; the five ticks before the frame let it move
        // into view.
        MeteorSky.spawnToward(Host.now(), new float[] {0, 0.7f, 0.7f});
        Host.tick(5);
        assertDrew(Host::frame, true, Layer.AURORA, Layer.METEORS);
        config.setAuroraMode(IxdenexConfig.AuroraMode.OFF);
        config.setShootingStars(0);
        config.setMeteorShowers(0);
        // With aurora, shooting stars and showers all off, 600 ticks pass, after which neither the
        // aurora nor the earlier meteor may draw.
        Host.tick(600);
        assertDrew(Host::frame, false, Layer.AURORA, Layer.METEORS);

        Host.enter(OVERWORLD, PLAINS, 1, NOON);
        Host.tick(1);
        // Birds are sent toward a direction from the player's eye position, so the daytime frame
        // has a flock to draw.
        BirdSky.spawnToward(Host.now(), Minecraft.getInstance().player.getEyePosition(), new float[] {0, 0.5f, 0.8f});
        assertDrew(Host::frame, true, Layer.BIRDS);
    }

    @Test
    void theDaySkyTintsAndShowsHalosAndRainbows() {
        Host.enter(OVERWORLD, SNOWY_PLAINS, 1, NOON);
        Host.tick(1);
        // Forces a rainbow at the current time; ten ticks pass before the frame expects it to
        // draw.
        IxdenexRuntime.forceRainbow(Host.now());
        Host.tick(10);
        assertDrew(Host::frame, true, Layer.DAY_SKY, Layer.HALO, Layer.RAINBOW);

        config.setAtmosphere(false);
        config.setSunsets(false);
        config.setHalos(false);
        config.setRainbows(false);
        // All four options are off, so none of the three day layers may draw, even though the
        // rainbow was forced.
        assertDrew(Host::frame, false, Layer.DAY_SKY, Layer.HALO, Layer.RAINBOW);
    }

    @Test
    void theEndSkyDrawsItsDomeAndItsStars() {
        Host.enter(Host.END, PLAINS, 0, 0);
        int before = SkyPainter.draws(Layer.END_SKY);
        // One End frame adds exactly two END_SKY draws: the dome and its stars.
        Host.endFrame();
        assertEquals(before + 2, SkyPainter.draws(Layer.END_SKY));
        config.setEndSky(false);
        assertDrew(Host::endFrame, false, Layer.END_SKY);
    }
}
