/*
 * Shows a component on the player's overlay line; the runtime uses it for the toggle, event
 * announcement and wish messages.
 */
package dev.ixdenex.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

final class Messages {
    private Messages() {}

    static void overlay(LocalPlayer player, Component message) {
        player.sendOverlayMessage(message);
    }
}
