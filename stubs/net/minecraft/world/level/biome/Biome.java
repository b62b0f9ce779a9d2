// Stand-in for Minecraft's biomes (net.minecraft.world.level.biome.Biome).
package net.minecraft.world.level.biome;

public class Biome {
    private final float baseTemperature;
    private final boolean precipitation;

    public Biome(float baseTemperature, boolean precipitation) {
        this.baseTemperature = baseTemperature;
        this.precipitation = precipitation;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }

    public boolean hasPrecipitation() {
        return precipitation;
    }
}
