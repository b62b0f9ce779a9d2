package dev.ixdenex;

import dev.ixdenex.client.IxdenexClient;
import dev.ixdenex.config.IxdenexConfig;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A test with the mod's config loaded afresh from a folder of its own. */
public abstract class ModTest {
    @TempDir
    protected Path dir;

    protected IxdenexConfig config;

    /**
     * Each test gets an empty temp folder, so there is no file and the config starts at its
     * defaults.
     */
    @BeforeEach
    void loadConfig() {
        IxdenexClient.init(dir);
        config = IxdenexClient.config();
    }
}
