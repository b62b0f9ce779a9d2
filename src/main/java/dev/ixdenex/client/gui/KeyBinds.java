package dev.ixdenex.client.gui;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;

/** The game's own key-binds screen, where the mod's two keys are set. */
final class KeyBinds {
    private KeyBinds() {
    }

    static Screen screen(Screen parent, Options options) {
        return new KeyBindsScreen(parent, options);
    }
}
