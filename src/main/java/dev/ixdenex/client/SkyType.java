/*
 * Tells whether a client level uses the overworld skybox; for any other level the runtime clears
 * meteors and birds and zeroes the aurora, halo and rainbow levels.
 */
package dev.ixdenex.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.dimension.DimensionType;

public final class SkyType {
    private SkyType() {}

    /** The regular day/night sky: overworld, no specials. */
    public static boolean overworld(ClientLevel level) {
        return level.dimensionType().skybox() == DimensionType.Skybox.OVERWORLD;
    }
}
