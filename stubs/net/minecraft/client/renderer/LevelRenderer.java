// Stand-in for Minecraft's level renderer (net.minecraft.client.renderer.LevelRenderer): the mixin's target, empty.
package net.minecraft.client.renderer;

public class LevelRenderer {
    public void renderLevel() {
    }
}
