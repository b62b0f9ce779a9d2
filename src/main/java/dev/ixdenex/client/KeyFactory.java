/*
 * Builds the mod's key mappings, each placed in one controls-screen category that is registered,
 * when this class loads, under the mod's id and the path sky.
 */
package dev.ixdenex.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

final class KeyFactory {
    /** The mod's own section in the controls screen. */
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath(IxdenexClient.MOD_ID, "sky"));

    private KeyFactory() {}

    static KeyMapping create(String name, int keyCode) {
        return new KeyMapping(name, keyCode, CATEGORY);
    }
}
