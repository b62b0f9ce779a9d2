package dev.ixdenex.client;

import dev.ixdenex.client.gui.ScreenOpener;
import dev.ixdenex.client.gui.IxdenexSettingsScreen;
import dev.ixdenex.config.IxdenexConfig;
import dev.ixdenex.core.Meteor;
import dev.ixdenex.core.SkyEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

/**
 * Sky runtime: input handling plus each tick's easing of aurora, halo, and
 * rainbow presence, and the event announcements and wish detection.
 */
public final class IxdenexRuntime {
    /** Per-tick easing factor for the aurora. */
    private static final float AURORA_EASE = 0.01f;
    /** Per-tick easing factor for the halo and rainbow. */
    private static final float DAY_EASE = 0.006f;

    /** How long a rainbow lasts after the rain stops, in seconds. */
    private static final double RAINBOW_SECONDS = 150;

    private static boolean wasRaining;
    private static boolean forcedHalo;
    private static double rainbowUntil = -1e9;
    /**
     * Sentinel for no night announced yet; resetAnnouncements() restores it.
     */
    private static long announcedNight = Long.MIN_VALUE;
    private static ClientLevel lastLevel;

    // ---- wishes ----
    private static double lastWish = -1e9;
    private static int wishes;
    /** Seconds between wishes. */
    private static final double WISH_COOLDOWN = 45;
    /** cos of the wish cone: the meteor head must be within ~9° of where you look. */
    private static final float WISH_CONE = (float) Math.cos(Math.toRadians(9));

    private IxdenexRuntime() {}

    /** Handles the toggle and settings keys. */
    public static void beforeKeybinds() {
        Minecraft mc = Minecraft.getInstance();
        IxdenexConfig config = IxdenexClient.config();

        KeyMapping toggle = IxdenexClient.toggleKey();
        // Every queued press flips the switch and saves, so two presses in one tick cancel out.
        while (toggle != null && toggle.consumeClick()) {
            config.setEnabled(!config.enabled());
            IxdenexClient.saveConfig();
            if (mc.player != null) {
                Messages.overlay(mc.player, Texts.tr(config.enabled()
                        ? "ixdenex.message.on" : "ixdenex.message.off"));
            }
        }

        KeyMapping settings = IxdenexClient.settingsKey();
        boolean open = false;
        while (settings != null && settings.consumeClick()) open = true;
        if (open) IxdenexSettingsScreen.open(mc);
    }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        IxdenexConfig config = IxdenexClient.config();
        // Zeroing the levels makes the sky snap back to empty instead of easing out.
        if (level == null || !config.enabled() || !SkyType.overworld(level)) {
            MeteorSky.clear();
            BirdSky.clear();
            // A level first seen while the sky is off is still new to it.
            if (level == null || config.enabled()) lastLevel = level;
            SkyState.auroraLevel = 0f;
            SkyState.haloLevel = 0f;
            SkyState.rainbowLevel = 0f;
            return;
        }

        long clock = Clock.time(level);
        SkyState.night = SkyEvents.night(clock);
        SkyState.timeOfNight = SkyEvents.timeOfNight(clock, 0f);
        // Game time in seconds at 20 ticks per second: 2400 ticks is 120.0.
        double now = level.getGameTime() / 20.0;

        // A new world is a new sky: skip the blend, the rainy-start rainbow and the last world's wish cooldown.
        boolean fresh = level != lastLevel;
        // Compared by reference, so rejoining builds a new level object and counts as fresh.
        lastLevel = level;
        if (fresh) {
            MeteorSky.clear();
            BirdSky.clear();
            wasRaining = false;
            rainbowUntil = -1e9;
            resetWishCooldown();
        }

        float targetAurora = auroraTarget(mc, config);
        // Each tick closes 1% of the gap: from 0 toward 1, about 0.63 after 100 ticks (5 s).
        SkyState.auroraLevel = fresh
                ? targetAurora : SkyState.auroraLevel + (targetAurora - SkyState.auroraLevel) * AURORA_EASE;

        // Rain strength at the end of this tick, 0 dry to 1 full.
        float rain = level.getRainLevel(1f);

        float targetHalo = haloTarget(mc, config, rain);
        // At 0.6% a tick, 100 ticks from 0 toward 1 reach only about 0.45.
        SkyState.haloLevel = fresh
                ? targetHalo : SkyState.haloLevel + (targetHalo - SkyState.haloLevel) * DAY_EASE;

        float targetRainbow = rainbowTarget(mc, config, rain, now);
        SkyState.rainbowLevel = fresh
                ? targetRainbow : SkyState.rainbowLevel + (targetRainbow - SkyState.rainbowLevel) * DAY_EASE;

        if (mc.player != null) {
            BirdSky.tick(config, now, mc.player.getEyePosition(), rain);
        }
        // Meteors are ticked before wish() so it scans an already pruned list.
        MeteorSky.tick(config, now);
        announce(mc, config);
        wish(mc, config, now);
    }

    private static float auroraTarget(Minecraft mc, IxdenexConfig config) {
        if (config.auroraMode() == IxdenexConfig.AuroraMode.OFF || mc.player == null) return 0f;
        float cold = coldness(mc);
        // Curtain placement follows the biome's coldness.
        SkyState.auroraNorthBias = 0.9f - 0.5f * cold;
        // The bias is set before this return, so ALWAYS mode still places curtains by biome: 0.9
        // when warm, 0.4 when frozen.
        if (config.auroraMode() == IxdenexConfig.AuroraMode.ALWAYS) return 1f;
        float level = cold;
        // A solar storm lights the aurora even far from the cold oval.
        if (SkyEvents.geomagneticStorm(SkyState.night)) level = Math.max(level, 0.8f);
        return level;
    }

    private static float haloTarget(Minecraft mc, IxdenexConfig config, float rain) {
        // Rain above 0.2 hides the halo, the same cutoff that grounds the birds.
        if (!config.halos() || mc.player == null || rain > 0.2f) return 0f;
        // A forced preview always shows the ring.
        if (forcedHalo) return 1f;
        // Cold biomes show it any night of the year.
        if (coldness(mc) > 0.5f) return 1f;
        // Otherwise only on halo days.
        return SkyEvents.haloDay(SkyState.night) ? 0.8f : 0f;
    }

    private static float rainbowTarget(Minecraft mc, IxdenexConfig config, float rain, double now) {
        // Rain must pass 0.6 to count and fall below 0.35 to end; values between keep the state,
        // so wavering near one threshold cannot start a rainbow twice.
        if (rain > 0.6f) {
            wasRaining = true;
        } else if (wasRaining && rain < 0.35f) {
            wasRaining = false;
            // Only while the sun is up, and where the biome actually rains.
            if (config.rainbows() && mc.player != null && SkyState.sunHeight > -0.02f
                    && rainyBiome(mc)) {
                // Every rain end starts a fresh 150-second window, replacing any that is running.
                rainbowUntil = now + RAINBOW_SECONDS;
            }
        }
        // Turning rainbows off hides one at once; turning them back on within the window shows it
        // again.
        return config.rainbows() && now < rainbowUntil ? 1f : 0f;
    }

    private static boolean rainyBiome(Minecraft mc) {
        // Callers reach this only with a player present.
        Biome biome = mc.level.getBiome(mc.player.blockPosition()).value();
        // Coldness under 0.5 means base temperature above 0.2, which keeps snowy biomes out.
        return Biomes.rainy(biome) && coldness(mc) < 0.5f;
    }

    /** Preview: the halo ring on demand (false to release). */
    public static void forceHalo(boolean on) {
        forcedHalo = on;
    }

    /** Preview: a full rainbow window, as if it had just stopped raining. */
    public static void forceRainbow(double now) {
        rainbowUntil = now + RAINBOW_SECONDS;
    }

    public static void endRainbow() {
        rainbowUntil = -1e9;
        wasRaining = false;
    }

    public static boolean rainbowPending(double now) {
        return now < rainbowUntil;
    }

    /** 0 in warm biomes, 1 in frozen ones. */
    public static float coldness(Minecraft mc) {
        // Needs both a level and a player.
        Biome biome = mc.level.getBiome(mc.player.blockPosition()).value();
        // Base temperature 0.4 or warmer gives 0, 0 or below gives 1, and 0.2 gives 0.5.
        return Math.max(0f, Math.min(1f, (0.4f - biome.getBaseTemperature()) / 0.4f));
    }

    private static void announce(Minecraft mc, IxdenexConfig config) {
        if (!config.announce() || mc.player == null) return;
        // Early in the night, and only once per night.
        if (SkyState.timeOfNight < 0.03f || SkyState.timeOfNight > 0.2f) return;
        // Checked after the time window, so the night is marked only once the window is reached.
        if (announcedNight == SkyState.night) return;
        // Marked even when nothing is happening, so a quiet night is not rechecked every tick.
        announcedNight = SkyState.night;

        List<Component> parts = new ArrayList<>();
        if (SkyEvents.meteorShower(SkyState.night, config.meteorShowers())) {
            parts.add(Texts.tr("ixdenex.event.shower"));
        }
        if (SkyEvents.comet(SkyState.night, config.comets())) {
            parts.add(Texts.tr("ixdenex.event.comet"));
        }
        if (config.auroraMode() != IxdenexConfig.AuroraMode.OFF
                && SkyEvents.geomagneticStorm(SkyState.night)) {
            parts.add(Texts.tr("ixdenex.event.storm"));
        }
        if (parts.isEmpty()) return;
        // Join translated pieces through the template, never concatenation.
        Component message = parts.get(0);
        // Two events give join(shower, comet); three nest as join(join(shower, comet), storm).
        for (int i = 1; i < parts.size(); i++) {
            message = Texts.tr("ixdenex.event.join", message, parts.get(i));
        }
        lastAnnouncement = message;
        Messages.overlay(mc.player, message);
    }

    // ---- wishes ----

    /**
     * Grants a wish when the player looks straight at the head of a bright
     * meteor while no screen is open, at most once per cooldown.
     */
    private static void wish(Minecraft mc, IxdenexConfig config, double now) {
        if (!config.wishes() || mc.player == null) return;
        // Cooldown is in game seconds, so it follows game time, not the wall clock.
        if (now - lastWish < WISH_COOLDOWN) return;
        // Only with no screen open.
        if (ScreenOpener.current(mc) != null) return;

        Vec3 look = mc.player.getViewVector(1f);
        for (Meteor meteor : MeteorSky.meteors()) {
            if (meteor.fade(now) < 0.3f) continue; // too faint
            float[] head = meteor.head(now);
            // Both vectors unit length make this the cosine of the angle between them; WISH_CONE
            // is about 0.988.
            double facing = head[0] * look.x + head[1] * look.y + head[2] * look.z;
            if (facing <= WISH_CONE) continue;
            // Stamped first, so any meteor found later waits out the full cooldown.
            lastWish = now;
            wishes++;
            Messages.overlay(mc.player, Texts.tr(meteor.fireball
                    ? "ixdenex.message.wish.fireball" : "ixdenex.message.wish"));
            // A UI sound plays regardless of position; pitch 1.6, volume 0.6.
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_CHIME, 1.6f, 0.6f));
            return; // one wish per look, even when two streaks line up
        }
    }

    /** Wishes granted this session. */
    public static int wishes() {
        return wishes;
    }

    public static void resetWishCooldown() {
        // A last wish far in the past lets the next bright meteor qualify at once.
        lastWish = -1e9;
    }

    /** The last event announcement shown. */
    private static Component lastAnnouncement;

    public static Component lastAnnouncement() {
        return lastAnnouncement;
    }

    /** Preview: allow tonight's announcement to fire again. */
    public static void resetAnnouncements() {
        announcedNight = Long.MIN_VALUE;
        lastAnnouncement = null;
    }
}
