/*
 * Holds the client's config, its file path and the toggle and settings key mappings as static
 * state read by the rest of the client. Until init runs, config is a default instance and
 * configPath is null, so saveConfig relies on init having run first. The two keys are built by the
 * factory methods and then stored through setKeys.
 */
package dev.ixdenex.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixdenex.config.IxdenexConfig;

import java.nio.file.Path;

import net.minecraft.client.KeyMapping;

public final class IxdenexClient {
    public static final String MOD_ID = "ixdenex";

    private static IxdenexConfig config = new IxdenexConfig();
    private static Path configPath;
    private static KeyMapping toggleKey;
    private static KeyMapping settingsKey;

    private IxdenexClient() {}

    public static void init(Path configDir) {
        // The config file is ixdenex.json inside the given directory, and loading replaces the
        // default instance.
        configPath = configDir.resolve(MOD_ID + ".json");
        config = IxdenexConfig.load(configPath);
    }

    // Unbound by default.

    public static KeyMapping createToggleKey() {
        return KeyFactory.create(
                "key." + MOD_ID + ".toggle", InputConstants.UNKNOWN.getValue());
    }

    public static KeyMapping createSettingsKey() {
        return KeyFactory.create(
                "key." + MOD_ID + ".settings", InputConstants.UNKNOWN.getValue());
    }

    /**
     * Until this runs both getters return null, and the runtime's key handling skips a null
     * mapping.
     */
    public static void setKeys(KeyMapping toggle, KeyMapping settings) {
        toggleKey = toggle;
        settingsKey = settings;
    }

    public static KeyMapping toggleKey() {
        return toggleKey;
    }

    public static KeyMapping settingsKey() {
        return settingsKey;
    }

    public static IxdenexConfig config() {
        return config;
    }

    public static Path configPath() {
        return configPath;
    }

    public static void saveConfig() {
        config.saveQuietly(configPath);
    }
}
