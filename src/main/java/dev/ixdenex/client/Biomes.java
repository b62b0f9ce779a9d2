package dev.ixdenex.client;

import net.minecraft.world.level.biome.Biome;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
final class Biomes {
    private Biomes() {}

    /** Whether a biome can make rain at all (deserts and savannas can't). */
    static boolean rainy(Biome biome) {
        return biome.hasPrecipitation();
    }
}
