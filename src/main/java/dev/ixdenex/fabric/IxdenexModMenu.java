package dev.ixdenex.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.ixdenex.client.gui.IxdenexSettingsScreen;

import net.minecraft.client.Minecraft;

/**
 * Mod Menu integration: supplies the settings screen as the mod's config
 * screen, opened on top of the given parent screen.
 */
public final class IxdenexModMenu implements ModMenuApi
{
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory()
    {
        // A new screen is built on every open, reading the game options at that moment.
        return parent -> new IxdenexSettingsScreen(parent, Minecraft.getInstance().options);
    }
}
