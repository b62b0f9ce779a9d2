package dev.ixdenex.client;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

/**
 * Registers the client's {@link KeyMapping}s through Fabric's
 * {@code KeyMappingHelper}.
 */
public final class KeyRegistrar
{
    /**
     * Static helper only; the private constructor keeps it from being instantiated.
     */
    private KeyRegistrar()
    {
    }

    /** Register the given key and return it for chaining. */
    public static KeyMapping register(final KeyMapping key)
    {
        // Hand back Fabric's result so callers hold the registered mapping.
        return KeyMappingHelper.registerKeyMapping(key);
    }
}
