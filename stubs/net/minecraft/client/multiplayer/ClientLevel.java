// Stand-in for Minecraft's client level (net.minecraft.client.multiplayer.ClientLevel).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    public ClientLevel(DimensionType dimensionType, Biome biome) {
        super(dimensionType, biome);
    }
}
