// Stand-in for Minecraft's sounds (net.minecraft.client.resources.sounds.SimpleSoundInstance).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound, float pitch, float volume) {
    /** A sound heard everywhere, like the GUI's. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, pitch, volume);
    }
}
