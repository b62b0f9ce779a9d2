/*
 * Checks that building the NeoForge entry point with a fresh mod bus, a mod container and a
 * temporary config folder sets the config path, registers the toggle and settings keys only when
 * the bus posts the key-mapping event, and gives the container a config-screen factory for the
 * mod's settings screen.
 */
package dev.ixdenex.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixdenex.client.IxdenexClient;
import dev.ixdenex.client.gui.IxdenexSettingsScreen;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NeoForgeStartTest {
    @TempDir
    Path dir;

    @Test
    void readsTheConfigRegistersKeysOnTheModBusAndTheConfigScreen() {
        Minecraft mc = Minecraft.getInstance();
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        FMLPaths.CONFIGDIR.set(dir);

        new IxdenexNeoForge(modBus, container);

        assertEquals(dir.resolve("ixdenex.json"), IxdenexClient.configPath());
        // Minecraft is a shared singleton, so this also needs no earlier test in the run to have
        // added keys.
        assertTrue(mc.options.keyMappings.isEmpty());
        modBus.post(new RegisterKeyMappingsEvent(mc.options));
        assertEquals(List.of(IxdenexClient.toggleKey(), IxdenexClient.settingsKey()), mc.options.keyMappings);
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        // The factory is called with a null parent.
        assertInstanceOf(IxdenexSettingsScreen.class, factory.createScreen(container, null));
    }
}
