// Stand-in for NeoForge (net.neoforged.fml.loading.FMLPaths): the config folder a test or the example chooses.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path = Path.of("config");

    public Path get() {
        return path;
    }

    public void set(Path path) {
        this.path = path;
    }
}
