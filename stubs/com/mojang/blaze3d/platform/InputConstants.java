// Stand-in for Minecraft's input constants (com.mojang.blaze3d.platform.InputConstants).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    /** No key bound. */
    public static final Key UNKNOWN = new Key(-1);

    private InputConstants() {
    }

    public record Key(int value) {
        public int getValue() {
            return value;
        }
    }
}
