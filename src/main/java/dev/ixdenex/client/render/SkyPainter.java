/*
 * Draws the custom sky layers by pairing fixed GpuPipeline objects with lazily built GpuMesh
 * objects, and routes every draw through one guarded draw method that counts successes and
 * disables a layer for good after its first failure. The caller reports the model-view through
 * setBase, then calls beforeCelestials (clock, sun, darkness, daytime additions, deep sky, stars,
 * lines, planets, comet, moon glow) and afterCelestials (birds, aurora, meteors), or endSky in the
 * End. When a shader pack is in use and a shader mode and the overlay are available, these calls
 * only save their arguments, base matrix and projection. overlay() later replays them inside an
 * overlay pass with GpuPipeline.overlay raised. All state is static and shared across frames.
 */
package dev.ixdenex.client.render;

import dev.ixdenex.client.BirdSky;
import dev.ixdenex.client.Compat;
import dev.ixdenex.client.Frames;
import dev.ixdenex.client.MeteorSky;
import dev.ixdenex.client.SkyState;
import dev.ixdenex.client.IxdenexClient;
import dev.ixdenex.config.IxdenexConfig;
import dev.ixdenex.core.Constellations;
import dev.ixdenex.core.DeepSky;
import dev.ixdenex.core.Flock;
import dev.ixdenex.core.Meteor;
import dev.ixdenex.core.SkyEvents;
import dev.ixdenex.core.Star;
import dev.ixdenex.core.StarCatalog;
import dev.ixdenex.core.Vec;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws Ixdenex's own sky layers: stars, deep-sky objects, night-sky ornaments
 * and the daytime additions.
 */
public final class SkyPainter {

    /**
     * Used only by fail, which logs once per layer when that layer is disabled.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("ixdenex");

    /**
     * Radius at which galaxy, star and constellation-line vertices are placed; the per-frame quads
     * use their own distances (95 to 99).
     */
    private static final float DISTANCE = 100.0f;

    /** Numeric choices for {@link IxdenexConfig#auroraColors()}. */
    private static final float[][] AURORA_PALETTES = {
            {0.12f, 1f, 0.42f, 0.18f, 0.85f, 0.62f, 0.55f, 0.25f, 0.90f},
            {0.10f, 1f, 0.50f, 0.95f, 0.25f, 0.78f, 0.40f, 0.30f, 1.00f},
            {1.00f, 0.22f, 0.30f, 0.95f, 0.18f, 0.50f, 0.50f, 0.10f, 0.65f},
            {0.30f, 0.85f, 1.00f, 0.42f, 0.60f, 1.00f, 0.75f, 0.50f, 1.00f},
    };

    /** Planet colour, brightness and relative disc size. */
    private static final float[][] PLANET_COLORS = {{1.0f, 0.96f, 0.86f, 0.95f, 0.55f},
            {1.0f, 0.52f, 0.36f, 0.75f, 0.42f}, {1.0f, 0.88f, 0.70f, 0.85f, 0.50f}};

    /** One independently disabled layer. */
    public enum Layer {
        /**
         * Ordinals index DRAWS, which is sized from values(), so adding a constant grows the
         * counters automatically.
         */
        MILKY_WAY, GALAXIES, STARS, LINES, PLANETS, COMET, MOON_GLOW, AURORA, METEORS, END_SKY,
        // Daytime and shader-backdrop layers.
        DAY_SKY, HALO, RAINBOW, BIRDS, BACKDROP, SUN_MOON
    }

    /**
     * World up; the reference vector for sun and moon directions, comet tails and bird quad
     * orientation.
     */
    private static final float[] UP = {0, 1, 0};

    /** The dome colour pipelines. */
    private static final GpuPipeline MILKY_WAY = new GpuPipeline("milky_way", "dome", "milky_way", false,
            GpuPipeline.Blend.ADDITIVE);
    private static final GpuPipeline END_SKY = new GpuPipeline("end_sky", "dome", "end_sky", false,
            GpuPipeline.Blend.ADDITIVE);
    private static final GpuPipeline AURORA = new GpuPipeline("aurora", "aurora", "aurora", false,
            GpuPipeline.Blend.ADDITIVE);

    /** The billboard pipelines shared by all Ixdenex celestial meshes. */
    private static final GpuPipeline STARS = new GpuPipeline("stars", "point", "star", true, GpuPipeline.Blend.ADDITIVE);
    private static final GpuPipeline GLOW = new GpuPipeline("glow", "point", "glow", true, GpuPipeline.Blend.ADDITIVE);
    private static final GpuPipeline LINES = new GpuPipeline("lines", "point", "line", true, GpuPipeline.Blend.ADDITIVE);
    private static final GpuPipeline GALAXY = new GpuPipeline("galaxy", "point", "galaxy", true, GpuPipeline.Blend.ADDITIVE);
    private static final GpuPipeline TRAIL = new GpuPipeline("trail", "point", "trail", true, GpuPipeline.Blend.ADDITIVE);
    private static final GpuPipeline COMET = new GpuPipeline("comet", "point", "comet", true, GpuPipeline.Blend.ADDITIVE);

    /** The daytime and backdrop pipelines. */
    private static final GpuPipeline DAY_SHADE = new GpuPipeline("day_shade", "dome", "day_shade", false,
            GpuPipeline.Blend.MULTIPLY);
    private static final GpuPipeline DAY_GLOW = new GpuPipeline("day_glow", "dome", "day_glow", false,
            GpuPipeline.Blend.ADDITIVE);
    private static final GpuPipeline HALO = new GpuPipeline("halo", "dome", "halo", false, GpuPipeline.Blend.ADDITIVE);
    private static final GpuPipeline RAINBOW = new GpuPipeline("rainbow", "dome", "rainbow", false,
            GpuPipeline.Blend.PREMULTIPLIED);
    private static final GpuPipeline BIRD = new GpuPipeline("bird", "point", "bird", true,
            GpuPipeline.Blend.TRANSLUCENT);
    private static final GpuPipeline BACKDROP = new GpuPipeline("backdrop", "dome", "backdrop", false,
            GpuPipeline.Blend.TRANSLUCENT);
    private static final GpuPipeline DISC = new GpuPipeline("disc", "point", "disc", true,
            GpuPipeline.Blend.TRANSLUCENT);

    /**
     * Returned by pipelines(); a pipeline not listed here is not among those handed out, even
     * though draw can still use it.
     */
    private static final List<GpuPipeline> PIPELINES = List.of(MILKY_WAY, END_SKY, AURORA, STARS, GLOW, LINES,
            GALAXY, TRAIL, COMET, DAY_SHADE, DAY_GLOW, HALO, RAINBOW, BIRD, BACKDROP, DISC);

    /** Debug probes: successful draws per layer. */
    private static final int[] DRAWS = new int[Layer.values().length];

    /**
     * Filled by fail and only read elsewhere, so once a layer is added it stays off for the rest
     * of the session.
     */
    private static final Set<Layer> BROKEN = EnumSet.noneOf(Layer.class);

    /** The model-view matrix reported by the celestial caller. */
    private static final Matrix4f BASE = new Matrix4f();

    /**
     * Static-only holder; never instantiated.
     */
    private SkyPainter() {}

    public static List<GpuPipeline> pipelines() {
        return PIPELINES;
    }

    /**
     * The celestial caller reports each pass's model-view here, so layers can
     * re-map their unit meshes.
     */
    public static void setBase(Matrix4f base) {
        // Copies the values into BASE, so the caller may reuse or change its own matrix
        // afterwards.
        BASE.set(base);
    }

    /** Successful draws for a layer. */
    public static int draws(Layer layer) {
        // Counts only draws that reached Gpu.draw without throwing; skipped and failed draws are
        // not counted.
        return DRAWS[layer.ordinal()];
    }

    /**
     * Incremented once per non-deferred beforeCelestials call, which includes the replay inside
     * the overlay pass.
     */
    private static int frames;

    /** Frames in which the sky painter ran. */
    public static int frames() {
        return frames;
    }

    public static boolean broken(Layer layer) {
        return BROKEN.contains(layer);
    }

    /**
     * Whether the layers draw now: when enabled, either inside the overlay pass
     * or when no shader pack is in use.
     */
    public static boolean active() {
        // Inside the overlay pass this is true whenever the mod is enabled; outside it, only when
        // no shader pack is in use.
        IxdenexConfig config = IxdenexClient.config();
        return config.enabled() && (GpuPipeline.overlay || !Compat.shaderPackInUse());
    }

    /**
     * Whether painting is postponed to the overlay pass: a shader pack is in
     * use, a shader mode is on and the overlay is available.
     */
    private static boolean deferred() {
        // Always false while GpuPipeline.overlay is set, which is why the replay in overlay()
        // draws instead of saving again.
        IxdenexConfig config = IxdenexClient.config();
        return config.enabled() && !GpuPipeline.overlay
                && config.shaderMode() != IxdenexConfig.ShaderMode.OFF && Gpu.canOverlay()
                && Compat.shaderPackInUse();
    }

    /**
     * Whether the stars replace the vanilla sky ones this frame.
     */
    public static boolean replacesVanillaStars() {
        // Unlike deferred, this does not depend on being in the overlay pass, and it turns false
        // once the STARS layer has failed or starCount is zero.
        IxdenexConfig config = IxdenexClient.config();
        return config.enabled()
                && ((config.shaderMode() != IxdenexConfig.ShaderMode.OFF && Gpu.canOverlay())
                        || !Compat.shaderPackInUse())
                && config.starCount() > 0 && !BROKEN.contains(Layer.STARS);
    }

    /** State saved for deferred painting. */
    private static final Matrix4f SAVED_BASE = new Matrix4f();

    /**
     * Arguments of the last deferred beforeCelestials call, in order: sun, moon and star angles,
     * moon phase, rain brightness, star brightness, partial tick. Null when nothing is pending.
     */
    private static float[] saved;
    /**
     * Marks a pending End sky; endSky sets it and clears saved, so at most one kind of frame is
     * pending.
     */
    private static boolean savedEnd;
    /**
     * Opaque projection from Gpu.projection, handed back to Gpu.beginOverlay on replay.
     */
    private static Object savedProjection;

    /** Paints the saved sky in the overlay pass when painting was deferred. */
    public static void overlay() {
        // && binds tighter than ||, so this returns when not deferring, or when neither an
        // overworld nor an End frame is pending.
        if (!deferred() || saved == null && !savedEnd)
            return;
        float[] p = saved;
        boolean end = savedEnd;
        // Cleared before the pass begins, so each saved frame replays at most once, even when
        // beginOverlay returns null.
        saved = null;
        savedEnd = false;
        var pass = Gpu.beginOverlay(savedProjection);
        if (pass == null)
            return;
        // Raising the flag makes active() true and deferred() false, so the replayed calls draw
        // instead of saving again.
        GpuPipeline.overlay = true;
        try {
            BASE.set(SAVED_BASE);
            if (end) {
                endSky(pass);
            } else {
                // The phase was stored as a float and is cast back; afterCelestials reuses the
                // saved rain and star brightness.
                beforeCelestials(pass, p[0], p[1], p[2], (int) p[3], p[4], p[5], p[6]);
                afterCelestials(pass, p[4], p[5]);
            }
        } finally {
            // Reset in finally so an exception while drawing can't leave later frames treated as
            // the overlay pass.
            GpuPipeline.overlay = false;
            Gpu.endOverlay(pass);
        }
    }

    /**
     * How dark the sky is: vanilla's star brightness, scaled by rain and by how
     * far the sun is below the horizon. The night layers scale by this number,
     * so they fade in and out instead of vanishing.
     */
    private static float darkness(float starBrightness, float rainBrightness) {
        // Example: sunHeight -0.06 is halfway between the edges, smoothstep gives 0.5, so sunDown
        // = 0.5; with starBrightness 0.25 and rain 1 the result is 0.5 * 1 * 0.5 = 0.25. Star
        // brightness saturates at 0.5.
        float sunDown = 1.0f - smoothstep(-0.2f, 0.08f, SkyState.sunHeight);
        return Math.max(0.0f, Math.min(1.0f, starBrightness / 0.5f)) * rainBrightness * sunDown;
    }

    /**
     * Paints the constellation layers before the sun and moon are drawn, so
     * those stay in front.
     */
    public static void beforeCelestials(Object pass, float sunAngle, float moonAngle, float starAngle,
            int moonPhase, float rainBrightness, float starBrightness, float partial) {
        if (deferred()) {
            // Saves only the arguments; SkyState is not updated on this path until the replay
            // runs.
            saved = new float[] {sunAngle, moonAngle, starAngle, moonPhase, rainBrightness, starBrightness,
                    partial};
            savedEnd = false;
            SAVED_BASE.set(BASE);
            savedProjection = Gpu.projection();
            return;
        }
        // Counted before the active() check, so frames with all layers off still count.
        frames++;
        // One common clock for every procedural layer.
        var mc = Minecraft.getInstance();
        if (mc.level != null) {
            // Game ticks plus partial tick, divided by 20 ticks per second, gives a smooth time in
            // seconds; with no level the previous value is kept.
            SkyState.time = (mc.level.getGameTime() + Frames.partialTick(mc)) / 20.0;
        }

        SkyState.starAngle = starAngle;
        // The sun's world direction; its y component is the altitude used for fades, tints, halos
        // and rainbows.
        float[] sun = MeteorSky.toWorld(UP, sunAngle);
        SkyState.sunHeight = sun[1];
        SkyState.sun = sun;

        // SkyState is updated before the active() check, so its readers see the current sun and
        // darkness even when nothing is painted.
        float dark = darkness(starBrightness, rainBrightness);
        SkyState.darkness = dark;
        if (!active())
            return;
        IxdenexConfig config = IxdenexClient.config();
        // Replace mode paints the backdrop, sun and moon in the overlay pass.
        if (GpuPipeline.overlay && config.shaderMode() == IxdenexConfig.ShaderMode.REPLACE)
            replaceSky(pass, config, sun, sunAngle, moonAngle, moonPhase, rainBrightness);
        // Daylight follows the sun's altitude, so the fade is an ordinary sunset.
        daySky(pass, config, sun, MeteorSky.toWorld(UP, moonAngle), moonPhase, rainBrightness, dark);

        // Past this point only night layers remain; at full daylight they cost nothing.
        if (dark <= 0.001f)
            return;

        // Brightness is a percentage, so 100 leaves every layer unscaled.
        float master = config.brightness() / 100f;
        // Altitude lifts the whole sky: thinner air, more sky showing.
        float lift = altitudeLift(mc);
        // Looking through a spyglass gathers every available photon.
        float scope = config.spyglass() && mc.player != null && mc.player.isScoping() ? 1f : 0f;
        // Example: dark 0.5, master 1, no lift, no scope gives 0.25; the spyglass multiplies that
        // by 2.2 to 0.55.
        float deep = dark * dark * master * (1f + lift + scope * 1.2f);
        // By default the stars fade in with the square of the darkness; the
        // dusk option eases that fade so they show earlier.
        float starFade = (config.starsAtDusk() ? (float) Math.pow(dark, 0.75) : dark * dark)
                * master * (1f + lift * 0.6f + scope * 0.5f);

        // A copy, so the rotations below never change BASE for later layers.
        Matrix4f base = new Matrix4f(BASE);
        // The celestial frame, matching the vanilla sky drawings.
        Matrix4f starFrame = new Matrix4f(base).rotateY((float) Math.toRadians(-90)).rotateX(starAngle);

        if (config.milkyWay() > 0 || config.nebulae()) {
            ensureShapes();
            // A 24-vertex cube drawn with 36 indices (6 faces, 2 triangles each); the colour
            // uniform packs intensity, Milky Way percentage, nebula flag and time.
            draw(pass, Layer.MILKY_WAY, MILKY_WAY, dome, 36, 0, starFrame,
                    new Vector4f(deep, config.milkyWay() / 100f, config.nebulae() ? 1f : 0f,
                            (float) SkyState.time),
                    new Vector3f(), new Matrix4f());
        }
        if (config.galaxies()) {
            ensureGalaxies();
            draw(pass, Layer.GALAXIES, GALAXY, galaxies, galaxyIndices, 0, starFrame,
                    new Vector4f(deep * 0.55f, 0, 0, 0), new Vector3f(), new Matrix4f());
        }
        if (config.starCount() > 0 || config.constellations()) {
            ensureStars(config);
            // starIndices is 0 when the star list is empty, and then no star mesh exists.
            if (starIndices > 0) {
                // Time is wrapped at 3600 seconds to keep the uniform small enough for float
                // precision.
                draw(pass, Layer.STARS, STARS, stars, starIndices, 0, starFrame,
                        new Vector4f(starFade * 1.15f, config.twinkle() / 100f * 0.80f,
                                (float) (SkyState.time % 3600.0), config.starSpikes() ? 1f : 0f),
                        new Vector3f(), new Matrix4f());
            }
        }
        if (config.constellations() && config.constellationLines()) {
            ensureLines();
            draw(pass, Layer.LINES, LINES, lines, lineIndices, 0, starFrame,
                    new Vector4f(starFade * 0.5f, 0, 0, 0), new Vector3f(), new Matrix4f());
        }
        if (config.planets()) {
            ensureShapes();
            for (int i = 0; i < PLANET_COLORS.length; i++) {
                float[] color = PLANET_COLORS[i];
                // Each planet quad is turned toward its direction at radius 99, with color[4] as
                // its half-size; color[3] is the base brightness.
                Matrix4f m = facing(starFrame, SkyEvents.planetDirection(i, SkyState.night), 99.0f,
                        color[4]);
                draw(pass, Layer.PLANETS, GLOW, centered, 6, 0, m,
                        new Vector4f(color[0], color[1], color[2], color[3] * starFade * 1.6f), new Vector3f(),
                        new Matrix4f());
            }
        }
        // The debug comet draws regardless of the night and comet setting, always at full
        // strength.
        if (SkyEvents.comet(SkyState.night, config.comets())
                || cometForced) {
            ensureShapes();
            float[] head = cometForced ? forcedComet : SkyEvents.cometDirection(SkyState.night);
            float strength = cometForced ? 1f : SkyEvents.cometStrength(SkyState.night);
            // The tail runs along the tangent pointing away from UP at the head.
            float[] tail = Vec.tangentAway(head, UP);
            // A strip 36 long and 9 wide, starting at the head on a radius of 98.
            Matrix4f m = stripMatrix(starFrame, head, tail, 36.0f, 9.0f, 98.0f);
            draw(pass, Layer.COMET, COMET, strip, 6, 0, m,
                    new Vector4f(strength * deep * 2.0f, (float) (SkyState.time % 3600.0), 0, 0), new Vector3f(),
                    new Matrix4f());
        }
        if (config.moonGlow()) {
            ensureShapes();
            // Nearly new nights must not paint a blue moon in an empty sky.
            float phaseLight = moonLight(moonPhase);
            // Phase 4 gives zero light, so the glow is skipped entirely.
            if (phaseLight > 0f) {
                // The moon frame mirrors the star frame but uses moonAngle, putting a 34-unit quad
                // at radius 99.
                Matrix4f moonFrame = new Matrix4f(base).rotateY((float) Math.toRadians(-90)).rotateX(moonAngle)
                        .translate(0, 99.0f, 0).scale(34.0f, 1, 34.0f);
                draw(pass, Layer.MOON_GLOW, GLOW, centered, 6, 0, moonFrame,
                        new Vector4f(0.62f, 0.72f, 1.0f, 0.32f * phaseLight * dark * master * rainBrightness),
                        new Vector3f(), new Matrix4f());
            }
        }
    }

    /**
     * Paints what sits above vanilla's sun and moon: birds, aurora and meteors.
     */
    public static void afterCelestials(Object pass, float rainBrightness, float starBrightness) {
        // Only the base matrix is refreshed; the replay takes rain and star brightness from the
        // array saved by beforeCelestials.
        if (deferred()) {
            SAVED_BASE.set(BASE);
            return;
        }
        if (!active())
            return;
        IxdenexConfig config = IxdenexClient.config();
        float dark = darkness(starBrightness, rainBrightness);
        float master = config.brightness() / 100f;
        Matrix4f base = new Matrix4f(BASE);

        birds(pass, config, base, rainBrightness);

        // Four factors must all be positive for an aurora: a SkyState level, the night's activity,
        // dark squared and the configured brightness.
        float aurora = SkyState.auroraLevel * SkyEvents.auroraActivity(SkyState.night) * dark * dark
                * config.auroraBrightness() / 100f * master;
        if (aurora > 0.003f) {
            ensureShapes();
            // Indexed by the enum ordinal, so auroraColors must have no more constants than the
            // four rows here. JOML fills the matrix by column, so the nine values become the first
            // three columns.
            float[] p = AURORA_PALETTES[config.auroraColors().ordinal()];
            Matrix4f palette = new Matrix4f(
                    p[0], p[1], p[2], 0, p[3], p[4], p[5], 0, p[6], p[7], p[8], 0, 0, 0, 0, 1);
            ensureCurtains();
            // 7 strata times 72 segments times 6 indices is 3024 indices over 2016 vertices.
            draw(pass, Layer.AURORA, AURORA, curtains, CURTAINS * SEGMENTS * 6, 0, base,
                    new Vector4f(aurora, (float) (SkyState.time % 3600.0), SkyState.auroraNorthBias, 0),
                    new Vector3f(), palette);
        }

        List<Meteor> meteors = MeteorSky.meteors();
        if (!meteors.isEmpty() && dark > 0.05f) {
            ensureShapes();
            double now = SkyState.time;
            // Iterates a copy, so changes to the shared meteor list during the loop don't disturb
            // iteration.
            for (Meteor meteor : new ArrayList<>(meteors)) {
                float fade = meteor.fade(now);
                float tail = meteor.tail(now);
                if (fade <= 0f || tail <= 0f)
                    continue;
                float[] head = meteor.head(now);
                // The strip points back along the reversed travel direction, and its length grows
                // with the tail fraction up to 95 units.
                Matrix4f m = stripMatrix(base, head, Vec.scale(meteor.travel, -1), tail * 95.0f,
                        meteor.width, 95.0f);
                draw(pass, Layer.METEORS, TRAIL, strip, 6, 0, m,
                        new Vector4f(meteor.color[0], meteor.color[1], meteor.color[2],
                                fade * dark * master),
                        new Vector3f(), new Matrix4f());
            }
        }
    }

    /**
     * Replacement mode: Ixdenex paints the backdrop, sun and moon itself.
     */
    private static void replaceSky(Object pass, IxdenexConfig config, float[] sun, float sunAngle, float moonAngle,
            int moonPhase, float rainBrightness) {
        ensureShapes();
        Matrix4f base = new Matrix4f(BASE);
        float time = (float) (SkyState.time % 3600.0);
        // The backdrop takes the sun's direction, so its gradient follows the day.
        draw(pass, Layer.BACKDROP, BACKDROP, dome, 36, 0, base,
                new Vector4f(sun[0], sun[1], sun[2], rainBrightness), new Vector3f(),
                params(1f, config.sunsets() ? 1f : 0f, time));
        Matrix4f sunFrame = new Matrix4f(base).rotateY((float) Math.toRadians(-90)).rotateX(sunAngle)
                .translate(0, 99.0f, 0).scale(30.0f, 1, 30.0f);
        // The sun disc fades in between sun heights -0.12 and 0.04, dimmed by rain.
        float sunUp = smoothstep(-0.12f, 0.04f, sun[1]);
        if (sunUp > 0f) {
            draw(pass, Layer.SUN_MOON, DISC, centered, 6, 0, sunFrame,
                    new Vector4f(1.0f, 0.86f, 0.60f, sunUp * rainBrightness), new Vector3f(),
                    params(0f, 0f, time));
        }
        // The moon is fully visible while the sun is below -0.05 and falls to 0.15 once it is
        // above 0.25.
        float moonUp = 1f - smoothstep(-0.05f, 0.25f, sun[1]) * 0.85f;
        Matrix4f moonFrame = new Matrix4f(base).rotateY((float) Math.toRadians(-90)).rotateX(moonAngle)
                .translate(0, 99.0f, 0).scale(22.0f, 1, 22.0f);
        // floorMod keeps the phase in 0..7 even for negative input; phase 9 becomes 1/8.
        draw(pass, Layer.SUN_MOON, DISC, centered, 6, 0, moonFrame,
                new Vector4f(0.92f, 0.94f, 1.0f, moonUp * (0.35f + 0.65f * rainBrightness)), new Vector3f(),
                params(1f, Math.floorMod(moonPhase, 8) / 8f, time));
    }

    /** The daytime additions: sky tint, halos and rainbows. */
    private static void daySky(Object pass, IxdenexConfig config, float[] sun, float[] moon, int moonPhase,
            float rainBrightness, float dark) {
        float master = config.brightness() / 100f;
        Matrix4f base = new Matrix4f(BASE);
        float time = (float) (SkyState.time % 3600.0);

        // The sky tint runs while the sun is near or above the horizon.
        if (sun[1] > -0.35f && (config.atmosphere() || config.sunsets())) {
            ensureShapes();
            Matrix4f params = params(config.atmosphere() ? 1f : 0f, config.sunsets() ? 1f : 0f, time);
            // The multiplying shade pass is left out in the overlay pass; only the additive glow
            // draws there.
            if (!GpuPipeline.overlay) {
                draw(pass, Layer.DAY_SKY, DAY_SHADE, dome, 36, 0, base,
                        new Vector4f(sun[0], sun[1], sun[2], rainBrightness * Math.min(1f, master)),
                        new Vector3f(), params);
            }
            draw(pass, Layer.DAY_SKY, DAY_GLOW, dome, 36, 0, base,
                    new Vector4f(sun[0], sun[1], sun[2], rainBrightness * master), new Vector3f(), params);
        }

        // The halo strength is shared by the sun and moon halos below; only halos() gates drawing,
        // not the computation.
        float halo = SkyState.haloLevel * rainBrightness * master;
        if (config.halos() && halo > 0.01f) {
            ensureShapes();
            // Fades in as the sun climbs from -0.04 to 0.08.
            float sunHalo = halo * smoothstep(-0.04f, 0.08f, sun[1]);
            if (sunHalo > 0.01f) {
                draw(pass, Layer.HALO, HALO, dome, 36, 0, base, new Vector4f(sun[0], sun[1], sun[2], sunHalo),
                        new Vector3f(), params(1f, 1f, time));
            }
            // Moon halos are fainter still, and do not exist without the moon.
            float moonHalo = halo * dark * moonLight(moonPhase) * 0.7f;
            if (moonHalo > 0.01f && moon[1] > -0.05f) {
                draw(pass, Layer.HALO, HALO, dome, 36, 0, base,
                        new Vector4f(moon[0], moon[1], moon[2], moonHalo), new Vector3f(),
                        params(0.35f, 0.6f, time));
            }
        }

        // Rainbows need sun and showers together; the bow is centred opposite the sun.
        float rainbow = SkyState.rainbowLevel * rainBrightness * rainBrightness * master
                * smoothstep(-0.02f, 0.10f, sun[1]);
        if (config.rainbows() && rainbow > 0.01f) {
            ensureShapes();
            float[] center = rainbowCenter(sun);
            draw(pass, Layer.RAINBOW, RAINBOW, dome, 36, 0, base,
                    new Vector4f(center[0], center[1], center[2], rainbow), new Vector3f(), params(0f, 0f, time));
        }
    }

    /** Where the bow's centre sits, below the horizon opposite the sun. */
    public static float[] rainbowCenter(float[] sun) {
        // Horizontal direction opposite the sun, nudged toward +z by 0.45 before normalising.
        float[] away = Vec.normalize(Vec.of(-sun[0], 0, -sun[2] + 0.45f));
        // Example: sun y 0.5 gives asin 0.524 rad, so altitude is -0.524 * 0.6 - 0.02 = -0.334
        // rad; once asin exceeds 0.6 the depth stays at -0.38 rad.
        float altitude = -Math.min((float) Math.asin(Math.max(-1f, Math.min(1f, sun[1]))), 0.6f) * 0.6f
                - 0.02f;
        float c = (float) Math.cos(altitude);
        return Vec.of(away[0] * c, (float) Math.sin(altitude), away[2] * c);
    }

    /** Packs two parameters and the time into a matrix uniform. */
    private static Matrix4f params(float a, float b, float time) {
        // JOML takes these arguments column by column, so column 0 holds (a, b, 0, time) and m33
        // is 1.
        return new Matrix4f(a, b, 0, time, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1);
    }

    private static float smoothstep(float edge0, float edge1, float x) {
        // Every shown caller passes edge0 below edge1, so the division is never by zero.
        float t = Math.max(0.0f, Math.min(1.0f, (x - edge0) / (edge1 - edge0)));
        return t * t * (3.0f - 2.0f * t);
    }

    /**
     * The daytime birds. Each bird of a flock is placed around the flock's
     * anchor and drawn as a quad on the sky facing the camera.
     */
    private static void birds(Object pass, IxdenexConfig config, Matrix4f base, float rainBrightness) {
        // Drawn from afterCelestials; needs a player for the eye position.
        var flocks = BirdSky.flocks();
        var mc = Minecraft.getInstance();
        if (!config.birds() || flocks.isEmpty() || mc.player == null)
            return;
        ensureShapes();
        double now = SkyState.time;
        Vec3 eye = mc.player.getEyePosition(Frames.partialTick(mc));
        // Birds fade in as the sun rises from height 0 to 0.15, scaled by rain brightness.
        float daylight = smoothstep(0.0f, 0.15f, SkyState.sunHeight) * rainBrightness;
        // Each bird is drawn at a fixed radius of 95 along its true direction, with size scaled to
        // mimic its real distance.
        float d = 95.0f;
        // Iterates a copy of the shared flock list, like the meteor loop.
        for (Flock flock : new ArrayList<>(flocks)) {
            float fade = flock.fade(now) * daylight;
            if (fade <= 0.01f)
                continue;
            for (int i = 0; i < flock.size; i++) {
                float[] p = flock.bird(i, now);
                float[] rel = Vec.of((float) (flock.anchorX + p[0] - eye.x),
                        (float) (flock.anchorY + p[1] - eye.y), (float) (flock.anchorZ + p[2] - eye.z));
                // Distance from the eye to the bird's world position: the anchor plus the bird's
                // offset.
                float distance = (float) Math.sqrt(Vec.dot(rel, rel));
                // Birds too close to the camera are skipped.
                if (distance < 4f)
                    continue;
                float[] dir = Vec.scale(rel, 1f / distance);
                if (dir[1] < -0.02f)
                    continue; // below the horizon
                // Bird size is perspective-scaled.
                float size = Math.min(6.0f, 1.0f * d / distance);
                // Example: at distance 100, 1.25 - 0.26 = 0.99 is capped at 0.9; at 380 it is
                // 0.25, and from 475 on the bird is invisible.
                float alpha = fade * Math.max(0f, Math.min(0.9f, 1.25f - distance / 380f));
                float[] side = Vec.cross(dir, UP);
                // Falls back to the x axis when the direction is nearly vertical, where the cross
                // product with UP vanishes.
                float[] right = Vec.dot(side, side) < 1.0e-6f ? Vec.of(1, 0, 0) : Vec.normalize(side);
                float[] up = Vec.cross(right, dir);
                // Flipped so the quad's up side always leans skyward.
                if (up[1] < 0f)
                    up = Vec.scale(up, -1);
                // Columns: right times size, the direction, up times size, and a translation to
                // dir times 95. The centered quad lies in x and z, so it spans right and up and
                // faces the eye.
                Matrix4f m = new Matrix4f(base)
                        .mul(new Matrix4f(right[0] * size, right[1] * size, right[2] * size, 0,
                                dir[0], dir[1], dir[2], 0, up[0] * size, up[1] * size, up[2] * size, 0,
                                dir[0] * d, dir[1] * d, dir[2] * d, 1));
                // The colour uniform carries the wing-flap value and alpha, not a colour.
                draw(pass, Layer.BIRDS, BIRD, centered, 6, 0, m,
                        new Vector4f(flock.flap(i, now), alpha, 0, 0), new Vector3f(), new Matrix4f());
            }
        }
    }

    /**
     * Extra sky brightness from the eye height: rises linearly above y 110
     * and is capped at 0.35.
     */
    private static float altitudeLift(Minecraft mc) {
        if (mc.player == null)
            return 0f;
        double y = mc.player.getEyeY();
        // Example: eye height 200 gives 90 / 300 = 0.3; below 110 it is 0, and from 215 up it is
        // capped at 0.35.
        return (float) Math.max(0.0, Math.min(0.35, (y - 110.0) / 300.0));
    }

    /**
     * Paints the End sky and its slowly drifting stars.
     */
    public static void endSky(Object pass) {
        IxdenexConfig config = IxdenexClient.config();
        // Clearing saved and setting savedEnd makes the next overlay() replay the End sky instead
        // of the overworld.
        if (deferred()) {
            saved = null;
            savedEnd = true;
            SAVED_BASE.set(BASE);
            savedProjection = Gpu.projection();
            return;
        }
        if (!active() || !config.endSky())
            return;
        var mc = Minecraft.getInstance();
        if (mc.level != null) {
            // The same seconds clock as beforeCelestials, since beforeCelestials does not run
            // here.
            SkyState.time = (mc.level.getGameTime() + Frames.partialTick(mc)) / 20.0;
        }
        float master = config.brightness() / 100f;
        Matrix4f base = new Matrix4f(BASE);

        ensureShapes();
        draw(pass, Layer.END_SKY, END_SKY, dome, 36, 0, base,
                new Vector4f(master, (float) (SkyState.time % 3600.0), 0, 0), new Vector3f(), new Matrix4f());

        if (config.starCount() > 0) {
            ensureStars(config);
            if (starIndices > 0) {
                // Keep the End's tilt, then drift around its axis.
                Matrix4f tilted = new Matrix4f(base).rotateZ(0.6f).rotateY((float) (SkyState.time * 0.002));
                // Reuses the overworld star mesh, counted under END_SKY, at a fixed 0.85 of master
                // brightness.
                draw(pass, Layer.END_SKY, STARS, stars, starIndices, 0, tilted,
                        new Vector4f(master * 0.85f, config.twinkle() / 100f * 0.80f,
                                (float) (SkyState.time % 3600.0), config.starSpikes() ? 1f : 0f),
                        new Vector3f(), new Matrix4f());
            }
        }
    }

    /** Debug: force a comet across the sky. */
    private static boolean cometForced;

    private static float[] forcedComet;

    /**
     * A null direction turns the forced comet off; any other value replaces the night's comet.
     */
    public static void forceComet(float[] direction) {
        cometForced = direction != null;
        forcedComet = direction;
    }

    /** Moon light with the phase: full 1, new 0, quarters 0.5. */
    private static float moonLight(int phase) {
        // Expects phases 0..7: phase 0 gives 1, phase 2 or 6 gives 0.5, and phase 4 gives 0.
        int fromFull = Math.min(phase, 8 - phase);
        return 1.0f - fromFull / 4.0f;
    }

    /**
     * A quad turned from the frame's up axis toward the given direction and
     * pushed out to the given distance.
     */
    private static Matrix4f facing(Matrix4f frame, float[] direction, float distance, float size) {
        // Turns the frame's +y onto the direction, so the translate along y lands the quad on that
        // direction.
        Quaternionf turn = new Quaternionf().rotationTo(new Vector3f(0, 1, 0),
                new Vector3f(direction[0], direction[1], direction[2]));
        return new Matrix4f(frame).rotate(turn).translate(0, distance, 0).scale(size, 1, size);
    }

    /**
     * A strip quad stretched from a sky point along a chosen tangent axis.
     *
     * <p>The unit quad spans x in `0..1` and y in `-1..1`; x is mapped to the
     * given axis and y to the perpendicular across it.
     */
    private static Matrix4f stripMatrix(Matrix4f frame, float[] head, float[] along, float length,
            float width, float distance) {
        // across is perpendicular to both the strip axis and the head direction, so the quad lies
        // flat on the sky.
        float[] across = Vec.normalize(Vec.cross(along, head));
        // Columns: along times length, across times width, head, and a translation to head times
        // distance. The strip mesh has z = 0, so the head column never moves its vertices.
        Matrix4f local = new Matrix4f(
                along[0] * length, along[1] * length, along[2] * length, 0,
                across[0] * width, across[1] * width, across[2] * width, 0,
                head[0], head[1], head[2], 0,
                head[0] * distance, head[1] * distance, head[2] * distance, 1);
        return new Matrix4f(frame).mul(local);
    }

    /** Draws one mesh layer, containing any failure. */
    private static void draw(Object pass, Layer layer, GpuPipeline pipeline, GpuMesh mesh, int indexCount,
            int baseVertex, Matrix4f modelView, Vector4f color, Vector3f chunkOffset, Matrix4f extra) {
        // Missing meshes and zero index counts are skipped quietly; only shader or draw failures
        // disable a layer.
        if (BROKEN.contains(layer) || mesh == null || mesh.handle == null || indexCount <= 0)
            return;
        try {
            // failed lives on the shared pipeline, so after one failure every layer using that
            // pipeline is disabled on its next draw.
            if (pipeline.failed || !Gpu.ready(pipeline)) {
                pipeline.failed = true;
                fail(layer, "its shader did not compile", null);
                return;
            }
            Gpu.draw(pass, pipeline, mesh, indexCount, baseVertex, modelView, color, chunkOffset,
                    extra);
            // Counted only after Gpu.draw returns normally.
            DRAWS[layer.ordinal()]++;
        } catch (RuntimeException e) {
            // Only RuntimeException is caught; Errors still propagate.
            fail(layer, "drawing failed", e);
        }
    }

    private static void fail(Layer layer, String why, Throwable error) {
        // add returns true only the first time, so each layer logs a single error.
        if (BROKEN.add(layer)) {
            LOGGER.error("Ixdenex turned off the {} layer: {}", layer, why, error);
        }
    }

    // --- Shared meshes ---

    private static GpuMesh dome;
    /**
     * Built once by ensureCurtains and never closed.
     */
    private static GpuMesh curtains;
    /**
     * Unit quad spanning -1..1 in x and z at y 0, shared by planets, moon glow, birds and discs.
     */
    private static GpuMesh centered;
    /**
     * Unit quad spanning 0..1 in x and -1..1 in y, shared by comets and meteors.
     */
    private static GpuMesh strip;

    /**
     * The aurora band mesh: seven stacked curtain strata, each split into
     * segments along its length.
     */
    private static final int CURTAINS = 7;

    private static final int SEGMENTS = 72;

    // --- Stars ---
    private static GpuMesh galaxies;
    /**
     * Six indices per object, set together with the mesh.
     */
    private static int galaxyIndices;
    private static GpuMesh stars;
    /**
     * Six per star; 0 when the list is empty, and then stars stays null.
     */
    private static int starIndices;
    /**
     * The settings the current star mesh was built from; the empty default never matches a real
     * key.
     */
    private static String starKey = "";

    // --- Constellation lines ---
    private static GpuMesh lines;
    /**
     * Six indices per segment, set before the mesh is built.
     */
    private static int lineIndices;

    private static void ensureShapes() {
        // Only dome is tested, since all three shapes are built together here.
        if (dome != null)
            return;
        dome = Gpu.mesh("Ixdenex dome", false, 24, buf -> {
            // A cube of half-size 50; its 24 vertices are four per face, matching the 36 indices
            // passed to draw.
            float s = 50.0f;
            float[][] faces = {
                    {-s, -s, -s, s, -s, -s, s, -s, s, -s, -s, s}, // bottom
                    {-s, s, -s, -s, s, s, s, s, s, s, s, -s}, // top
                    {-s, -s, -s, -s, s, -s, s, s, -s, s, -s, -s}, // north
                    {-s, -s, s, s, -s, s, s, s, s, -s, s, s}, // south
                    {-s, -s, -s, -s, -s, s, -s, s, s, -s, s, -s}, // west
                    {s, -s, -s, s, s, -s, s, s, s, s, -s, s}, // east
            };
            for (float[] f : faces)
                for (int i = 0; i < 12; i += 3)
                    buf.vertex(f[i], f[i + 1], f[i + 2]);
        });
        // Each vertex carries its position, a matching -1..1 texture coordinate and four ones.
        centered = Gpu.mesh("Ixdenex glow quad", true, 4, buf -> {
            buf.vertex(-1, 0, -1, -1, -1, 1, 1, 1, 1);
            buf.vertex(1, 0, -1, 1, -1, 1, 1, 1, 1);
            buf.vertex(1, 0, 1, 1, 1, 1, 1, 1, 1);
            buf.vertex(-1, 0, 1, -1, 1, 1, 1, 1, 1);
        });
        strip = Gpu.mesh("Ixdenex strip", true, 4, buf -> {
            buf.vertex(0, -1, 0, 0, -1, 1, 1, 1, 1);
            buf.vertex(1, -1, 0, 1, -1, 1, 1, 1, 1);
            buf.vertex(1, 1, 0, 1, 1, 1, 1, 1, 1);
            buf.vertex(0, 1, 0, 0, 1, 1, 1, 1, 1);
        });
    }

    /** Seven stacked ribbon strata; per vertex: (segment u, edge v, stratum). */
    private static void ensureCurtains() {
        // Built once; the CURTAINS and SEGMENTS counts must match the index count used in
        // afterCelestials.
        if (curtains != null)
            return;
        // Each vertex stores segment position u from 0 to 1, the edge (0 bottom, 1 top) and the
        // stratum index.
        curtains = Gpu.mesh("Ixdenex aurora curtains", false, CURTAINS * SEGMENTS * 4, buf -> {
            for (int c = 0; c < CURTAINS; c++) {
                for (int i = 0; i < SEGMENTS; i++) {
                    float u0 = i / (float) SEGMENTS;
                    float u1 = (i + 1) / (float) SEGMENTS;
                    buf.vertex(u0, 0, c);
                    buf.vertex(u1, 0, c);
                    buf.vertex(u1, 1, c);
                    buf.vertex(u0, 1, c);
                }
            }
        });
    }

    private static void ensureGalaxies() {
        if (galaxies != null)
            return;
        // Built once from the fixed galaxy list; each object becomes four corners at DISTANCE,
        // with its colour and kind.
        List<DeepSky.Object> objects = DeepSky.GALAXIES;
        galaxies = Gpu.mesh("Ixdenex galaxies", true, objects.size() * 4, buf -> {
            for (DeepSky.Object object : objects) {
                float[][] c = DeepSky.corners(object, DISTANCE);
                float[][] uv = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
                for (int i = 0; i < 4; i++)
                    buf.vertex(c[i][0], c[i][1], c[i][2], uv[i][0], uv[i][1], object.red(), object.green(),
                            object.blue(), object.kind());
            }
        });
        // Four corners, two triangles, per object.
        galaxyIndices = objects.size() * 6;
    }

    private static void ensureStars(IxdenexConfig config) {
        // The mesh is rebuilt only when the star count, colour palette or constellation setting
        // changes.
        String key = config.starCount() + "/" + config.starColors() + "/" + config.constellations();
        if (stars != null && key.equals(starKey))
            return;
        if (stars != null) {
            // The old mesh is closed before replacing it, so a settings change doesn't leave its
            // buffer open.
            Gpu.close(stars);
            stars = null;
        }
        starKey = key;

        List<Star> list = new ArrayList<>(
                StarCatalog.generate(config.starCount(), config.starColors(), StarCatalog.SEED));
        if (config.constellations()) {
            int n = 0;
            for (Constellations.Shape shape : Constellations.SHAPES) {
                for (float[] dir : Constellations.stars(shape)) {
                    // n % 3 cycles the brightness through 0.85, 0.925 and 1.0; n is already
                    // incremented when n % 7 picks the last value.
                    float bright = 0.85f + 0.15f * (n++ % 3) / 2f;
                    // Constellation stars read as near-white regardless of palette.
                    list.add(new Star(dir[0], dir[1], dir[2], 0.5f,
                            bright * 0.92f, bright * 0.95f, bright, 0.3f + (n % 7) * 0.09f));
                }
            }
        }

        // Set before the empty check, so an empty list leaves starIndices at 0 and stars null.
        starIndices = list.size() * 6;
        if (list.isEmpty())
            return;
        stars = Gpu.mesh("Ixdenex stars", true, list.size() * 4, buf -> {
            for (Star star : list) {
                float[] d = star.direction();
                float[] east = Vec.anyPerpendicular(d);
                float[] north = Vec.cross(d, east);
                float[] center = Vec.scale(d, DISTANCE);
                float s = star.size();
                // Bright stars get a larger quad.
                float reach = Math.max(star.red(), Math.max(star.green(), star.blue())) > 0.72f ? 2.4f : 1.0f;
                float[][] c = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
                for (float[] cc : c) {
                    float[] p = Vec.add(center,
                            Vec.add(Vec.scale(east, cc[0] * s * reach), Vec.scale(north, cc[1] * s * reach)));
                    buf.vertex(p[0], p[1], p[2], cc[0] * reach, cc[1] * reach, star.red(), star.green(),
                            star.blue(), star.phase());
                }
            }
        });
    }

    private static void ensureLines() {
        if (lines != null)
            return;
        List<Constellations.Segment> segments = new ArrayList<>();
        for (Constellations.Shape shape : Constellations.SHAPES)
            segments.addAll(Constellations.segments(shape));
        // Lines are built once and never rebuilt, unlike stars.
        lineIndices = segments.size() * 6;

        lines = Gpu.mesh("Ixdenex constellation lines", true, segments.size() * 4, buf -> {
            for (Constellations.Segment segment : segments) {
                float[] a = Vec.scale(segment.from(), DISTANCE);
                float[] b = Vec.scale(segment.to(), DISTANCE);
                float[] along = Vec.normalize(Vec.sub(b, a));
                float[] across = Vec.scale(Vec.normalize(Vec.cross(along, segment.from())), 0.09f);
                float[][] c = {Vec.sub(a, across), Vec.sub(b, across), Vec.add(b, across), Vec.add(a, across)};
                float[][] uv = {{0, -1}, {1, -1}, {1, 1}, {0, 1}};
                for (int i = 0; i < 4; i++)
                    buf.vertex(c[i][0], c[i][1], c[i][2], uv[i][0], uv[i][1], 0.55f, 0.70f, 1.0f, 1.0f);
            }
        });
    }
}
