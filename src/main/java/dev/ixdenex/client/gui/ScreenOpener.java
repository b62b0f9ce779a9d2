/*
 * Reads and replaces the client's shown screen through its gui field; open is package-private to
 * this package.
 */
package dev.ixdenex.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Opens screens through the client's current GUI accessor. */
public final class ScreenOpener {
    private ScreenOpener() {
    }

    public static Screen current(Minecraft client) {
        return client.gui.screen();
    }

    static void open(Minecraft client, Screen screen) {
        client.gui.setScreen(screen);
    }
}
