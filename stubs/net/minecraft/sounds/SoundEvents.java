// Stand-in for Minecraft's sound list (net.minecraft.sounds.SoundEvents).
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent("minecraft:block.amethyst_block.chime");

    private SoundEvents() {
    }
}
