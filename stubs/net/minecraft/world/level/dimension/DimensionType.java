// Stand-in for Minecraft's dimension types (net.minecraft.world.level.dimension.DimensionType).
package net.minecraft.world.level.dimension;

public record DimensionType(Skybox skybox) {
    public enum Skybox {
        OVERWORLD, END
    }
}
