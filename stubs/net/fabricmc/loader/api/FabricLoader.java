// Stand-in for Fabric Loader (net.fabricmc.loader.api.FabricLoader): the config folder a test or the example chooses.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path configDir = Path.of("config");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return configDir;
    }

    /**
     * The game's Fabric Loader has no setter; its config folder comes from the game directory.
     */
    public void setConfigDir(Path configDir) {
        this.configDir = configDir;
    }
}
