/*
 * Checks the overlay messages the mod posts at night: tonight's events announced once, early in
 * the night, joined into one message with one part per event, and a wish with a chime when the
 * player looks at a meteor head, then a cooldown. The tests enter levels at chosen nights and
 * clock times, tick through Host, and read back the translation keys of the player's messages.
 * Announcement and wish state outlast a level change, so IxdenexRuntime resets them between cases.
 */
package dev.ixdenex.client;

import static dev.ixdenex.Host.MIDNIGHT;
import static dev.ixdenex.Host.OVERWORLD;
import static dev.ixdenex.Host.PLAINS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ixdenex.Host;
import dev.ixdenex.ModTest;
import dev.ixdenex.config.IxdenexConfig;
import dev.ixdenex.core.Meteor;
import dev.ixdenex.core.SkyEvents;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class NightEventsTest extends ModTest {
    private final Minecraft mc = Minecraft.getInstance();
    /**
     * Each Host.enter makes a new player, so this lists only the messages since the last level was
     * entered.
     */
    private static List<String> said(LocalPlayer player) {
        return player.overlayMessages.stream().map(Component::getString).toList();
    }

    @Test
    void tonightsEventsAreAnnouncedOnceEarlyInTheNightJoined() {
        // Comets at 100 so that the seeded comet test below can pick a night.
        config.setComets(100);
        // A night with a shower and a comet but no storm, so the joined message has exactly two
        // parts.
        long night = Host.night(n -> SkyEvents.meteorShower(n, 50) && SkyEvents.comet(n, 100)
                && !SkyEvents.geomagneticStorm(n));
        // A tenth into the night.
        Host.enter(OVERWORLD, PLAINS, night, 13_200);
        // 200 ticks bring a single message: the announcement is not repeated.
        Host.tick(200);
        assertEquals(List.of("ixdenex.event.join"), said(mc.player));
        Object[] parts = mc.player.overlayMessages.get(0).getArgs();
        // The parts come as components in the order shower, then comet.
        assertEquals(List.of("ixdenex.event.shower", "ixdenex.event.comet"),
                Arrays.stream(parts).map(part -> ((Component) part).getString()).toList());

        // A night with a storm alone gets the storm message on its own, not the joined one.
        long storm = Host.night(n -> SkyEvents.geomagneticStorm(n) && !SkyEvents.meteorShower(n, 50)
                && !SkyEvents.comet(n, 100));
        Host.enter(OVERWORLD, PLAINS, storm, 13_200);
        Host.tick(1);
        assertEquals(List.of("ixdenex.event.storm"), said(mc.player));
        config.setAuroraMode(IxdenexConfig.AuroraMode.OFF);
        // Without this reset the empty result below could come from the storm night having been
        // announced already.
        IxdenexRuntime.resetAnnouncements();
        Host.enter(OVERWORLD, PLAINS, storm, 13_200);
        Host.tick(1);
        // With the aurora off, a storm night is not announced.
        assertEquals(List.of(), said(mc.player));

        // Too early, then too late.
        IxdenexRuntime.resetAnnouncements();
        Host.enter(OVERWORLD, PLAINS, night, 12_000);
        Host.tick(1);
        Host.enter(OVERWORLD, PLAINS, night, 15_000);
        Host.tick(1);
        // Neither 12,000 nor 15,000 falls inside the announcing window, so nothing is said.
        assertEquals(List.of(), said(mc.player));
    }

    @Test
    void lookingAtABrightMeteorHeadGrantsAWishOncePerCooldown() {
        // No random meteors: only those spawned by hand below can grant a wish.
        config.setShootingStars(0);
        config.setMeteorShowers(0);
        Host.enter(OVERWORLD, PLAINS, 0, MIDNIGHT);
        Host.frame();
        float[] up = {0, 0.6f, 0.8f};
        mc.player.look = new Vec3(up[0], up[1], up[2]);

        // Two meteors straight ahead ten ticks apart grant one wish, because the cooldown blocks
        // the second.
        MeteorSky.spawnToward(Host.now(), up);
        Host.tick(10);
        MeteorSky.spawnToward(Host.now(), up);
        Host.tick(10);
        assertEquals(List.of("ixdenex.message.wish"), said(mc.player));
        // The wish plays the amethyst chime.
        assertEquals(SoundEvents.AMETHYST_BLOCK_CHIME, mc.getSoundManager().played.get(0).sound());
        assertEquals(1, IxdenexRuntime.wishes());

        IxdenexRuntime.resetWishCooldown();
        // With the cooldown reset, an open screen still stops a wish.
        mc.gui.setScreen(new KeyBindsScreen(null, mc.options));
        MeteorSky.spawnToward(Host.now(), up);
        Host.tick(10);
        assertEquals(1, IxdenexRuntime.wishes());

        mc.gui.setScreen(null);
        MeteorSky.clear();
        // A fireball spawned by hand, with the player looking where its head is 0.3 seconds on.
        MeteorSky.spawnNow(Host.now(), true);
        Meteor fireball = MeteorSky.meteors().get(0);
        float[] head = fireball.head(Host.now() + 0.3);
        mc.player.look = new Vec3(head[0], head[1], head[2]);
        Host.tick(10);
        // A fireball wish has its own message and plays a second sound.
        assertEquals(List.of("ixdenex.message.wish", "ixdenex.message.wish.fireball"), said(mc.player));
        assertEquals(2, mc.getSoundManager().played.size());

        // Another world, whose clock is behind: no cooldown carried over.
        Host.enter(OVERWORLD, PLAINS, 0, 13_000);
        // The new level starts at 13,000 on day 0, before the last wish's time, yet the wish is
        // granted, so the cooldown does not carry over.
        Host.tick(1);
        mc.player.look = new Vec3(up[0], up[1], up[2]);
        MeteorSky.spawnToward(Host.now(), up);
        Host.tick(10);
        assertEquals(3, IxdenexRuntime.wishes());
    }
}
