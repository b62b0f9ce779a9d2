/*
 * Checks the JSON config file round trip. A missing, truncated or mistyped file yields the default
 * settings. A choice with an unknown name keeps its default while the rest of the file still
 * loads. Saving creates missing folders, and a save that cannot write does not throw.
 */
package dev.ixdenex.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IxdenexConfigTest {
    @TempDir
    Path dir;

    @Test
    void aMissingFileGivesTheDefaults() {
        // The file does not exist, so every setting takes its default.
        IxdenexConfig config = IxdenexConfig.load(dir.resolve("ixdenex.json"));

        assertTrue(config.enabled());
        assertEquals(4000, config.starCount());
        assertFalse(config.constellationLines());
        assertEquals(IxdenexConfig.AuroraMode.NATURAL, config.auroraMode());
        assertEquals(IxdenexConfig.ShaderMode.OVERLAY, config.shaderMode());
    }

    @Test
    void savesLoadsBackAndResets() {
        Path file = dir.resolve("sub").resolve("ixdenex.json");
        IxdenexConfig config = new IxdenexConfig();
        config.setStarCount(7500);
        config.setBirds(false);
        // Two steps on from the default GREEN is RED, which the reload then expects.
        config.setAuroraColors(config.auroraColors().next().next());
        // The sub folder does not exist yet; the reload reading 7500 shows that the save created
        // it.
        config.saveQuietly(file);

        IxdenexConfig loaded = IxdenexConfig.load(file);
        assertEquals(7500, loaded.starCount());
        assertFalse(loaded.birds());
        assertEquals(IxdenexConfig.AuroraColors.RED, loaded.auroraColors());

        // Resetting restores the defaults in place on the loaded instance.
        loaded.resetToDefaults();
        assertEquals(4000, loaded.starCount());
        assertTrue(loaded.birds());
        assertEquals(IxdenexConfig.AuroraColors.GREEN, loaded.auroraColors());
    }

    @Test
    void anUnreadableFileGivesTheDefaultsAndASaveFailureDoesNotThrow() throws Exception {
        Path file = dir.resolve("ixdenex.json");
        // Truncated JSON: the whole file is dropped, including the starCount it does give.
        Files.writeString(file, "{ \"starCount\": 9000, ");
        assertEquals(4000, IxdenexConfig.load(file).starCount());

        // A string where a number belongs also falls back to the default.
        Files.writeString(file, "{ \"starCount\": \"many\" }");
        assertEquals(4000, IxdenexConfig.load(file).starCount());

        // A choice the file names wrongly keeps its default.
        Files.writeString(file, "{ \"starCount\": 9000, \"auroraColors\": \"purple\" }");
        assertEquals(IxdenexConfig.AuroraColors.GREEN, IxdenexConfig.load(file).auroraColors());

        // A folder where the file should be.
        new IxdenexConfig().saveQuietly(dir);
        assertTrue(Files.isDirectory(dir));
    }
}
