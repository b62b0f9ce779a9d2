/*
 * Checks how sky painting behaves when Iris reports an active shader pack, in each shader mode. In
 * the default mode a normal frame draws nothing, and the painting happens in overlay(). There,
 * star-like layers draw at most once per frame, and the backdrop and sun/moon are left to the
 * pack. REPLACE mode also paints the backdrop and sun/moon in the overlay, and OFF mode paints
 * nothing at all. A second test checks when the mod takes over vanilla stars, as the pack, shader
 * mode, star count and enabled flag change.
 */
package dev.ixdenex.client.render;

import static dev.ixdenex.Host.MIDNIGHT;
import static dev.ixdenex.Host.OVERWORLD;
import static dev.ixdenex.Host.PLAINS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixdenex.Host;
import dev.ixdenex.ModTest;
import dev.ixdenex.client.render.SkyPainter.Layer;
import dev.ixdenex.config.IxdenexConfig;

import java.util.Arrays;

import net.irisshaders.iris.api.v0.IrisApi;

import org.junit.jupiter.api.Test;

class ShaderPackTest extends ModTest {
    /**
     * Sums the draw counters of every Layer value, so an unchanged total means no layer drew.
     */
    private static int allDraws() {
        return Arrays.stream(Layer.values()).mapToInt(SkyPainter::draws).sum();
    }

    @Test
    void withAShaderPackThePaintingWaitsForTheOverlayPass() {
        // Any non-null pack name makes the Iris API report a shader pack in use.
        IrisApi.getInstance().shaderPack = "pack";
        Host.enter(OVERWORLD, PLAINS, 2, MIDNIGHT);
        Host.tick(1);
        Host.frame();
        assertEquals(0, allDraws());
        SkyPainter.overlay();
        int stars = SkyPainter.draws(Layer.STARS);
        assertTrue(stars > 0);
        assertEquals(0, SkyPainter.draws(Layer.BACKDROP) + SkyPainter.draws(Layer.SUN_MOON));
        // A second overlay in the same frame adds no star draws, so the overlay paints once per
        // frame.
        SkyPainter.overlay();
        assertEquals(stars, SkyPainter.draws(Layer.STARS));

        Host.endFrame();
        // With a pack active, the End sky also waits for the overlay; it counts two draws per
        // painted frame.
        SkyPainter.overlay();
        assertEquals(2, SkyPainter.draws(Layer.END_SKY));

        config.setShaderMode(IxdenexConfig.ShaderMode.REPLACE);
        Host.frame();
        SkyPainter.overlay();
        assertTrue(SkyPainter.draws(Layer.BACKDROP) > 0);
        // The moon; the sun is down.
        assertEquals(1, SkyPainter.draws(Layer.SUN_MOON));

        config.setShaderMode(IxdenexConfig.ShaderMode.OFF);
        int all = allDraws();
        Host.frame();
        SkyPainter.overlay();
        // In OFF mode neither the frame nor the overlay draws anything while the pack is active.
        assertEquals(all, allDraws());
    }

    @Test
    void vanillaStarsGiveWayWhenIxdenexPaintsItsOwn() {
        assertTrue(SkyPainter.replacesVanillaStars());
        IrisApi.getInstance().shaderPack = "pack";
        assertTrue(SkyPainter.replacesVanillaStars());
        config.setShaderMode(IxdenexConfig.ShaderMode.OFF);
        // A pack in OFF mode leaves the stars to the game; removing the pack gives them back to
        // the mod.
        assertFalse(SkyPainter.replacesVanillaStars());
        IrisApi.getInstance().shaderPack = null;
        assertTrue(SkyPainter.replacesVanillaStars());
        config.setStarCount(0);
        // With no stars to paint, or the mod disabled, the vanilla stars stay.
        assertFalse(SkyPainter.replacesVanillaStars());
        config.setStarCount(500);
        config.setEnabled(false);
        assertFalse(SkyPainter.replacesVanillaStars());
    }
}
