// Stand-in for Minecraft's local player (net.minecraft.client.player.LocalPlayer): where the eye is and looks,
// as a test or the example sets them, and the overlay messages it was sent.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer {
    public final List<Component> overlayMessages = new ArrayList<>();
    public Vec3 eye = new Vec3(0, 64, 0);
    /** Unit view direction. */
    public Vec3 look = new Vec3(0, 0, 1);
    public boolean scoping;

    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    public Vec3 getEyePosition() {
        return eye;
    }

    public Vec3 getEyePosition(float partialTick) {
        return eye;
    }

    public double getEyeY() {
        return eye.y;
    }

    public Vec3 getViewVector(float partialTick) {
        return look;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(eye.x), (int) Math.floor(eye.y), (int) Math.floor(eye.z));
    }

    public boolean isScoping() {
        return scoping;
    }
}
