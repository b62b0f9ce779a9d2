/*
 * Checks that a failing sky layer is switched off on its own while the other layers keep drawing.
 * The test breaks two pipelines before any frame runs: the galaxy pipeline gets a plain Object as
 * its handle, and the lines pipeline is flagged as failed. After two night frames it checks which
 * layers are broken and counts each layer's draws. It then breaks the stars pipeline too, and
 * checks that vanilla stars come back while the Milky Way keeps drawing.
 */
package dev.ixdenex.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixdenex.Host;
import dev.ixdenex.ModTest;
import dev.ixdenex.client.render.SkyPainter.Layer;


import org.junit.jupiter.api.Test;

class BrokenLayerTest extends ModTest {
    /**
     * Looks up a registered pipeline by its name; orElseThrow fails the test at once if no
     * pipeline has that name.
     */
    private static GpuPipeline pipeline(String name) {
        return SkyPainter.pipelines().stream().filter(p -> p.name.equals(name)).findFirst().orElseThrow();
    }

    @Test
    void aLayerThatFailsIsTurnedOffAloneAndTheOthersStillDraw() {
        config.setConstellationLines(true);
        // A draw that throws, and a shader that did not compile.
        pipeline("galaxy").handle = new Object();
        pipeline("lines").failed = true;
        Host.enter(Host.OVERWORLD, Host.PLAINS, 2, Host.MIDNIGHT);
        Host.tick(1);

        Host.frame();
        Host.frame();

        assertTrue(SkyPainter.broken(Layer.GALAXIES) && SkyPainter.broken(Layer.LINES));
        assertEquals(0, SkyPainter.draws(Layer.GALAXIES) + SkyPainter.draws(Layer.LINES));
        assertEquals(2, SkyPainter.draws(Layer.STARS));
        assertEquals(2, SkyPainter.draws(Layer.MILKY_WAY));
        // Stars are still drawing here, so the painter should keep replacing the vanilla stars.
        assertTrue(SkyPainter.replacesVanillaStars());

        pipeline("stars").handle = new Object();
        Host.frame();
        assertTrue(SkyPainter.broken(Layer.STARS));
        // Once the stars layer is broken, the painter must hand the stars back to vanilla.
        assertFalse(SkyPainter.replacesVanillaStars());
        // Three frames in all, so the Milky Way drew in every frame, including the one where stars
        // broke.
        assertEquals(3, SkyPainter.draws(Layer.MILKY_WAY));
    }
}
