/*
 * Drives the mod's two keys after starting it through the Fabric entry point: the toggle key flips
 * the enabled setting, saves it to ixdenex.json and posts an overlay message, and the settings key
 * opens the settings screen. Each test starts afresh in its own temporary config folder and enters
 * a plains level at midnight. A click takes effect on the next Host.tick, which runs the key hook
 * at its start.
 */
package dev.ixdenex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixdenex.Host;
import dev.ixdenex.client.gui.IxdenexSettingsScreen;
import dev.ixdenex.config.IxdenexConfig;
import dev.ixdenex.fabric.IxdenexFabric;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeysTest {
    @TempDir
    Path dir;

    private final Minecraft mc = Minecraft.getInstance();

    private void start() {
        // Set before the entry point runs, so the config is read from and written to this test's
        // folder.
        FabricLoader.getInstance().setConfigDir(dir);
        new IxdenexFabric().onInitializeClient();
        Host.enter(Host.OVERWORLD, Host.PLAINS, 0, Host.MIDNIGHT);
    }

    @Test
    void theToggleKeyFlipsSavesAndSays() {
        start();

        IxdenexClient.toggleKey().click();
        Host.tick(1);
        assertFalse(IxdenexClient.config().enabled());
        // Read back from disk to show the change was saved and not only held in memory.
        assertFalse(IxdenexConfig.load(dir.resolve("ixdenex.json")).enabled());

        IxdenexClient.toggleKey().click();
        Host.tick(1);
        assertTrue(IxdenexConfig.load(dir.resolve("ixdenex.json")).enabled());
        assertEquals(List.of("ixdenex.message.off", "ixdenex.message.on"),
                mc.player.overlayMessages.stream().map(Component::getString).toList());
        // A tick with no click adds no third message.
        Host.tick(1);
        assertEquals(2, mc.player.overlayMessages.size());
    }

    @Test
    void theSettingsKeyOpensTheScreen() {
        start();
        Host.tick(1);
        assertNull(mc.gui.screen());

        // Two clicks before one tick still leave the settings screen open.
        IxdenexClient.settingsKey().click();
        IxdenexClient.settingsKey().click();
        Host.tick(1);

        assertInstanceOf(IxdenexSettingsScreen.class, mc.gui.screen());
    }
}
