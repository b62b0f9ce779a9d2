package dev.ixdenex.client;

import net.minecraft.network.chat.Component;

public final class Texts {
    private Texts() {}

    /** A translatable text from the mod's language file. */
    public static Component tr(String key, Object... args) {
        return Component.translatable(key, args);
    }
}
