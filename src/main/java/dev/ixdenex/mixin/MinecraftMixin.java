package dev.ixdenex.mixin;

import dev.ixdenex.client.IxdenexRuntime;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The mod's keys before the game's own, and the sky state at the end of each client tick. */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {
    @Inject(method = "handleKeybinds", at = @At("HEAD"))
    private void ixdenex$beforeKeybinds(CallbackInfo info) {
        IxdenexRuntime.beforeKeybinds();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void ixdenex$tick(CallbackInfo info) {
        IxdenexRuntime.tick();
    }
}
