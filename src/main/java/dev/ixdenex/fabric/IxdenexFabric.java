/*
 * Fabric client entry point: it initialises the client with Fabric's config directory, sets up
 * shaders, then registers the toggle and settings keys and hands them to the client.
 */
package dev.ixdenex.fabric;

import dev.ixdenex.client.KeyRegistrar;
import dev.ixdenex.client.IxdenexClient;
import dev.ixdenex.client.render.ShaderSetup;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class IxdenexFabric implements ClientModInitializer
{
    @Override
    public void onInitializeClient()
    {
        IxdenexClient.init(FabricLoader.getInstance().getConfigDir());
        ShaderSetup.init();
        // Each new key goes through Fabric registration first, and the mapping that registration
        // returns is what the client stores.
        IxdenexClient.setKeys(
                KeyRegistrar.register(IxdenexClient.createToggleKey()),
                KeyRegistrar.register(IxdenexClient.createSettingsKey()));
    }
}
