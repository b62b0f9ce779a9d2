// Stand-in for Minecraft's sky renderer (net.minecraft.client.renderer.SkyRenderer): the mixins' targets, empty.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

public class SkyRenderer {
    public void renderSunMoonAndStars(PoseStack poseStack, float sunAngle, float moonAngle, float starAngle,
            int moonPhase, float rainBrightness, float starBrightness) {
    }

    public void renderStars(PoseStack poseStack, float starBrightness) {
    }

    public void renderEndSky(PoseStack poseStack) {
    }
}
