package dev.ixdenex;

import dev.ixdenex.client.IxdenexRuntime;
import dev.ixdenex.client.render.Gpu;
import dev.ixdenex.client.render.SkyPainter;

import java.util.function.Consumer;
import java.util.function.LongPredicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;

import org.joml.Matrix4f;

/**
 * The host's part, for the tests and the example: a level and a player in the stand-ins, and the game's ticks
 * and sky frames calling the mod's hooks as its mixins do.
 */
public final class Host {
    public static final DimensionType OVERWORLD = new DimensionType(DimensionType.Skybox.OVERWORLD);
    public static final DimensionType END = new DimensionType(DimensionType.Skybox.END);
    public static final Biome PLAINS = new Biome(0.8f, true);
    public static final Biome SNOWY_PLAINS = new Biome(0.0f, true);
    public static final Biome DESERT = new Biome(2.0f, false);
    /** Clock times within a day. */
    public static final long NOON = 6000;
    public static final long MIDNIGHT = 18000;

    private Host() {
    }

    /** A new level with a player in it, its clocks at the given time of the given day. */
    public static ClientLevel enter(DimensionType type, Biome biome, long day, long time) {
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(type, biome);
        // A day is 24000 ticks: day 3 at MIDNIGHT gives 3 * 24000 + 18000 = 90000.
        mc.level.clockTime = day * 24000 + time;
        // The game clock starts equal to the day clock, so now() at day 0 noon is 6000 / 20 = 300
        // s.
        mc.level.gameTime = mc.level.clockTime;
        mc.player = new LocalPlayer();
        return mc.level;
    }

    /** The first night, counting from 0, for which the seeded test holds. */
    public static long night(LongPredicate seeded) {
        long night = 0;
        // Never ends if no night passes the test, so the predicate must hold for some night.
        while (!seeded.test(night)) {
            night++;
        }
        return night;
    }

    /** The game time in seconds, the mod's clock. */
    public static double now() {
        // 20 ticks per second.
        return Minecraft.getInstance().level.gameTime / 20.0;
    }

    /** Game ticks: the mod's keys at the start of each, the clocks, the sky state at the end. */
    public static void tick(int ticks) {
        Minecraft mc = Minecraft.getInstance();
        for (int i = 0; i < ticks; i++) {
            // Key clicks are handled before the clocks move, as at the start of a game tick.
            IxdenexRuntime.beforeKeybinds();
            // With no level, only the keys and the runtime's tick run.
            if (mc.level != null) {
                mc.level.clockTime++;
                mc.level.gameTime++;
            }
            IxdenexRuntime.tick();
        }
    }

    /** One overworld sky frame at the level's clock, with vanilla's sun angle, star brightness and moon phase. */
    public static void frame() {
        ClientLevel level = Minecraft.getInstance().level;
        // 0 at noon and pi at midnight: (18000 - 6000) / 24000 of a turn is pi.
        float angle = (float) (2 * Math.PI * Math.floorMod(level.clockTime - NOON, 24000) / 24000.0);
        // Midnight: 1 - (-2 + 0.25) = 2.75, clamped to 1. Noon: 1 - 2.25 < 0, clamped to 0. Star
        // brightness below is night squared times 0.5, so 0.5 at midnight.
        float night = Math.max(0f, Math.min(1f, 1f - ((float) Math.cos(angle) * 2f + 0.25f)));
        float rainBrightness = 1f - level.rainLevel;
        // The day number mod 8; floorMod keeps it from 0 to 7 even for a negative clock.
        int moonPhase = (int) Math.floorMod(Math.floorDiv(level.clockTime, 24000), 8);
        SkyPainter.setBase(new Matrix4f());
        paint(pass -> SkyPainter.beforeCelestials(pass, angle, angle + (float) Math.PI, angle, moonPhase,
                rainBrightness, night * night * 0.5f, 0f));
        paint(pass -> SkyPainter.afterCelestials(pass, rainBrightness, night * night * 0.5f));
    }

    /** One End sky frame. */
    public static void endFrame() {
        SkyPainter.setBase(new Matrix4f());
        paint(SkyPainter::endSky);
    }

    private static void paint(Consumer<Object> layers) {
        // The pass is ended in finally, so a throwing layer does not leave it open for the next
        // frame.
        Object pass = Gpu.beginOverlay(Gpu.projection());
        try {
            layers.accept(pass);
        } finally {
            Gpu.endOverlay(pass);
        }
    }
}
