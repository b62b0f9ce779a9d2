// Stand-in for Minecraft's key-binds screen (net.minecraft.client.gui.screens.options.controls.KeyBindsScreen).
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends OptionsSubScreen {
    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("controls.keybinds.title"));
    }

    /**
     * Lists no key mappings, unlike Minecraft's screen, which shows each one.
     */
    @Override
    protected void addOptions() {
    }
}
