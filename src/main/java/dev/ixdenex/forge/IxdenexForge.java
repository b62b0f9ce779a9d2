package dev.ixdenex.forge;

import dev.ixdenex.client.IxdenexClient;
import dev.ixdenex.client.render.ShaderSetup;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Forge entry point.
 *
 * Builds the shared core and key bindings, then registers the mod-bus listeners. Forge's mod bus
 * is supplied as an argument, so no static mod-bus reference is needed.
 */
@Mod("ixdenex")
public final class IxdenexForge {

    public IxdenexForge() {
        ModLoadingContext context = ModLoadingContext.get();

        // Called on every distribution, before the client-only check below.
        ForgeClient.clientOnly(context);

        // The whole client side only exists on the client distribution.
        if (FMLEnvironment.dist != Dist.CLIENT) {
            // On a dedicated server construction ends here, so no core, keys, shaders or config
            // screen are set up there.
            return;
        }

        IxdenexClient.init(FMLPaths.CONFIGDIR.get());
        // These two instances are both stored through setKeys and registered on the mod bus below,
        // so both refer to the same mappings.
        KeyMapping toggleKey = IxdenexClient.createToggleKey();
        KeyMapping settingsKey = IxdenexClient.createSettingsKey();
        IxdenexClient.setKeys(toggleKey, settingsKey);

        // Shader and key listeners both attach to this one mod bus.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ShaderSetup.init(modBus);

        // Key mappings go through the mod bus; the config screen through the loading context.
        ForgeClient.keys(modBus, toggleKey, settingsKey);
        ForgeClient.configScreen(context);
    }
}
