// Stand-in for Forge (net.minecraftforge.fml.loading.FMLPaths): the config folder a test or the example chooses.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path = Path.of("config");

    public Path get() {
        return path;
    }

    /**
     * Forge's FMLPaths has no setter; its config folder comes from the game directory.
     */
    public void set(Path path) {
        this.path = path;
    }
}
