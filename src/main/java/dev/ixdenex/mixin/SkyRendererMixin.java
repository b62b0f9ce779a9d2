/*
 * Hooks vanilla's sky renderer so SkyPainter draws before and after the sun, moon and stars, can
 * cancel vanilla's stars, and draws after the End sky. Each drawing hook opens an overlay pass
 * with the current projection and ends it in a finally block, so an exception inside the painter
 * still closes the pass.
 */
package dev.ixdenex.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ixdenex.client.Frames;
import dev.ixdenex.client.render.Gpu;
import dev.ixdenex.client.render.SkyPainter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SkyRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Paints the sky layers around vanilla's sun and moon, in place of its stars, and over the End sky. */
@Mixin(SkyRenderer.class)
public abstract class SkyRendererMixin {
    @Inject(method = "renderSunMoonAndStars", at = @At("HEAD"))
    private void ixdenex$beforeCelestials(PoseStack poseStack, float sunAngle, float moonAngle, float starAngle,
            int moonPhase, float rainBrightness, float starBrightness, CallbackInfo info) {
        // Stores vanilla's sky pose first so the painter draws in the same orientation; the TAIL
        // hook does not set it again and relies on this base.
        SkyPainter.setBase(poseStack.last().pose());
        Object pass = Gpu.beginOverlay(Gpu.projection());
        try {
            SkyPainter.beforeCelestials(pass, sunAngle, moonAngle, starAngle, moonPhase, rainBrightness,
                    starBrightness, Frames.partialTick(Minecraft.getInstance()));
        } finally {
            Gpu.endOverlay(pass);
        }
    }

    @Inject(method = "renderSunMoonAndStars", at = @At("TAIL"))
    private void ixdenex$afterCelestials(PoseStack poseStack, float sunAngle, float moonAngle, float starAngle,
            int moonPhase, float rainBrightness, float starBrightness, CallbackInfo info) {
        Object pass = Gpu.beginOverlay(Gpu.projection());
        try {
            SkyPainter.afterCelestials(pass, rainBrightness, starBrightness);
        } finally {
            Gpu.endOverlay(pass);
        }
    }

    @Inject(method = "renderStars", at = @At("HEAD"), cancellable = true)
    private void ixdenex$renderStars(PoseStack poseStack, float starBrightness, CallbackInfo info) {
        // Vanilla's star draw is skipped only when the painter reports that it paints stars in
        // their place.
        if (SkyPainter.replacesVanillaStars()) {
            info.cancel();
        }
    }

    @Inject(method = "renderEndSky", at = @At("TAIL"))
    private void ixdenex$endSky(PoseStack poseStack, CallbackInfo info) {
        // Sets the base from the End sky's pose before painting, as the celestial hook does.
        SkyPainter.setBase(poseStack.last().pose());
        Object pass = Gpu.beginOverlay(Gpu.projection());
        try {
            SkyPainter.endSky(pass);
        } finally {
            Gpu.endOverlay(pass);
        }
    }
}
