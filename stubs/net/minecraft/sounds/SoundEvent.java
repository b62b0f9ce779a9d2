// Stand-in for Minecraft's sound events (net.minecraft.sounds.SoundEvent).
package net.minecraft.sounds;

public record SoundEvent(String location) {
}
