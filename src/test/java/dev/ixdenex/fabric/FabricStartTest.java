/*
 * Starts the Fabric entry points against the test game and checks their effects. Client init reads
 * ixdenex.json from the loader's config folder, and then registers the toggle and settings keys in
 * that order. IxdenexClient keeps the same key objects that the game's options list holds. The Mod
 * Menu factory builds the settings screen over a given parent.
 */
package dev.ixdenex.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.ixdenex.client.IxdenexClient;
import dev.ixdenex.client.gui.IxdenexSettingsScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FabricStartTest {
    @TempDir
    Path dir;

    @Test
    void readsTheConfigAndRegistersBothKeys() throws Exception {
        // Both values differ from the defaults (enabled, 4000 stars), so a config that was never
        // read would fail.
        Files.writeString(dir.resolve("ixdenex.json"), "{\"enabled\": false, \"starCount\": 1500}");
        // The config folder must be set before init, since init reads the file from there.
        FabricLoader.getInstance().setConfigDir(dir);

        new IxdenexFabric().onInitializeClient();

        assertFalse(IxdenexClient.config().enabled());
        assertEquals(1500, IxdenexClient.config().starCount());
        List<KeyMapping> keys = Minecraft.getInstance().options.keyMappings;
        // The two key names in this exact order, and no other keys.
        assertEquals(List.of("key.ixdenex.toggle", "key.ixdenex.settings"),
                keys.stream().map(KeyMapping::getName).toList());
        // assertSame checks that IxdenexClient holds the very mappings the game registered, not
        // copies.
        assertSame(keys.get(0), IxdenexClient.toggleKey());
        assertSame(keys.get(1), IxdenexClient.settingsKey());
    }

    @Test
    void modMenuBuildsTheSettingsScreenOverItsParent() {
        // Any screen works as the parent; the key binds screen is built with no parent of its own.
        Screen parent = new KeyBindsScreen(null, Minecraft.getInstance().options);
        Screen screen = new IxdenexModMenu().getModConfigScreenFactory().create(parent);

        // The children are checked only after the screen is shown.
        Minecraft.getInstance().gui.setScreen(screen);
        assertSame(IxdenexSettingsScreen.class, screen.getClass());
        assertFalse(((IxdenexSettingsScreen) screen).children().isEmpty());
    }
}
