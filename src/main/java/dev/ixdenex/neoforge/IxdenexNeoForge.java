/*
 * Client-only NeoForge entry point that connects the shared client code to the loader. The
 * constructor sets up the client with the config directory, passes the mod bus to shader setup,
 * stores the two key mappings, registers them when NeoForge fires its key event, and supplies the
 * settings screen as the mod's config screen.
 */
package dev.ixdenex.neoforge;

import dev.ixdenex.client.IxdenexClient;
import dev.ixdenex.client.gui.IxdenexSettingsScreen;
import dev.ixdenex.client.render.ShaderSetup;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "ixdenex", dist = Dist.CLIENT)
public final class IxdenexNeoForge {

    public IxdenexNeoForge(IEventBus modBus, ModContainer container) {
        IxdenexClient.init(FMLPaths.CONFIGDIR.get());
        ShaderSetup.init(modBus);

        KeyMapping toggle = IxdenexClient.createToggleKey();
        KeyMapping settings = IxdenexClient.createSettingsKey();
        // The stored instances are the same objects registered below.
        IxdenexClient.setKeys(toggle, settings);

        // The keys are registered on the mod's event bus.
        modBus.addListener(RegisterKeyMappingsEvent.class, event -> {
            event.register(toggle);
            event.register(settings);
        });

        // Each call of the factory builds a new settings screen using the current game options.
        container.registerExtensionPoint(IConfigScreenFactory.class,
            (modContainer, parent) -> new IxdenexSettingsScreen(parent, Minecraft.getInstance().options));
    }
}
