// Stand-in for Minecraft's levels (net.minecraft.world.level.Level): clocks, rain, one biome and the dimension,
// as a test or the example sets them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;

public class Level {
    private final DimensionType dimensionType;
    public Biome biome;
    /** Ticks since the level began. */
    public long gameTime;
    /** The overworld's time of day, in ticks, counting the days. */
    public long clockTime;
    /** 0..1. */
    public float rainLevel;

    public Level(DimensionType dimensionType, Biome biome) {
        this.dimensionType = dimensionType;
        this.biome = biome;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getOverworldClockTime() {
        return clockTime;
    }

    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return Holder.direct(biome);
    }
}
