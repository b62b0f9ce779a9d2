/*
 * Wires the mod into Forge on the client: a display test so servers never require it, the two keys
 * handed to the key registration event on the mod bus, and the settings screen opened from the
 * mods list.
 */
package dev.ixdenex.forge;

import dev.ixdenex.client.gui.IxdenexSettingsScreen;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.IExtensionPoint;
import net.minecraftforge.fml.ModLoadingContext;

/** Forge's client-side registrations. */
final class ForgeClient {
    private ForgeClient() {
    }

    /** Client-only: servers neither need the mod nor ask for it. */
    static void clientOnly(ModLoadingContext context) {
        // IGNORESERVERONLY as the local version, with a test that accepts any remote version,
        // keeps a missing or different server copy from marking the mod incompatible.
        context.registerExtensionPoint(IExtensionPoint.DisplayTest.class,
            () -> new IExtensionPoint.DisplayTest(() -> IExtensionPoint.DisplayTest.IGNORESERVERONLY,
                (remoteVersion, fromServer) -> true));
    }

    static void keys(IEventBus modBus, KeyMapping toggle, KeyMapping settings) {
        modBus.addListener(RegisterKeyMappingsEvent.class, event -> {
            event.register(toggle);
            event.register(settings);
        });
    }

    static void configScreen(ModLoadingContext context) {
        context.registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
            () -> new ConfigScreenHandler.ConfigScreenFactory(
                (minecraft, parent) -> new IxdenexSettingsScreen(parent, minecraft.options)));
    }
}
