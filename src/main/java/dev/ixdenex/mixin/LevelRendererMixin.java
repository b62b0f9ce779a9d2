package dev.ixdenex.mixin;

import dev.ixdenex.client.render.SkyPainter;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** With a shader pack, the saved sky is painted once the level is drawn. */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {
    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void ixdenex$overlay(CallbackInfo info) {
        SkyPainter.overlay();
    }
}
