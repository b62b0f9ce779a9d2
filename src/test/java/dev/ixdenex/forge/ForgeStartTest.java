/*
 * Runs the Forge mod constructor once as a dedicated server and once as a client. On either side
 * it declares a display test that ignores the server version. On the server it registers no config
 * screen and sets no config path. On the client it sets the config path and registers a config
 * screen factory. Its key mappings arrive only when RegisterKeyMappingsEvent is posted on the mod
 * event bus.
 */
package dev.ixdenex.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixdenex.client.IxdenexClient;
import dev.ixdenex.client.gui.IxdenexSettingsScreen;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.IExtensionPoint;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ForgeStartTest {
    @TempDir
    Path dir;

    @Test
    void declaresClientOnlyEverywhereAndStartsOnlyOnTheClient() {
        Minecraft mc = Minecraft.getInstance();
        ModLoadingContext context = ModLoadingContext.get();
        // The constructor resolves ixdenex.json under this folder on the client.
        FMLPaths.CONFIGDIR.set(dir);

        // The side is set before construction, because the constructor branches on
        // FMLEnvironment.dist.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        new IxdenexForge();
        IExtensionPoint.DisplayTest display = context.getExtensionPoint(IExtensionPoint.DisplayTest.class).orElseThrow();
        // IGNORESERVERONLY, together with a remote test that accepts any version, lets the mod be
        // missing on the server.
        assertEquals(IExtensionPoint.DisplayTest.IGNORESERVERONLY, display.suppliedVersion().get());
        assertTrue(display.remoteVersionTest().test("anything", true));
        // The server gets no config screen, and no config path is set.
        assertTrue(context.getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).isEmpty());
        assertNull(IxdenexClient.configPath());

        FMLEnvironment.dist = Dist.CLIENT;
        new IxdenexForge();
        // On the client the config path is set at once, but no keys exist until the registration
        // event.
        assertEquals(dir.resolve("ixdenex.json"), IxdenexClient.configPath());
        assertTrue(mc.options.keyMappings.isEmpty());
        // Posting the event on the mod bus adds exactly the toggle and settings keys, in that
        // order.
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent(mc.options));
        assertEquals(List.of(IxdenexClient.toggleKey(), IxdenexClient.settingsKey()), mc.options.keyMappings);
        assertEquals("key.ixdenex.toggle", mc.options.keyMappings.get(0).getName());
        ConfigScreenHandler.ConfigScreenFactory factory =
                context.getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
        // The factory builds the settings screen even with a null parent.
        assertInstanceOf(IxdenexSettingsScreen.class, factory.screenFunction().apply(mc, null));
    }
}
