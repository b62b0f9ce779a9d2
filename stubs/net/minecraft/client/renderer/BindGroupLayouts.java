// Stand-in for Minecraft's uniform layouts (net.minecraft.client.renderer.BindGroupLayouts).
package net.minecraft.client.renderer;

public final class BindGroupLayouts {
    public static final String PROJECTION = "Projection";
    public static final String DYNAMIC_TRANSFORMS = "DynamicTransforms";

    private BindGroupLayouts() {
    }
}
