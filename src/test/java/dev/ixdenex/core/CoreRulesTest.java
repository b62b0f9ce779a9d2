/*
 * Unit tests for the seeded core sky maths, which needs no game. A fixed Rng seed or a night
 * number makes each case reproducible. Directions are unit float[3] vectors and are compared by
 * the angle between them. Event chances are checked as the share of nights they fire on, against a
 * tolerance.
 */
package dev.ixdenex.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.LongPredicate;

import org.junit.jupiter.api.Test;

/** The rules under the sky: seeded stars, shapes, events, streaks and flocks. */
class CoreRulesTest {
    /**
     * Tolerance for float vector parts and lengths that should match exactly.
     */
    private static final float EPS = 1e-4f;

    private static float angle(float[] a, float[] b) {
        // Clamps the dot product to [-1, 1] before acos. Rounding can push the dot of two unit
        // vectors to about 1.0000001, and acos of that would be NaN.
        return (float) Math.acos(Math.max(-1, Math.min(1, Vec.dot(Vec.normalize(a), Vec.normalize(b)))));
    }

    private static void assertUnit(float[] v) {
        assertEquals(1f, Math.sqrt(Vec.dot(v, v)), EPS);
    }

    /**
     * The share of nights 0..nights-1 on which the event fires; for example, 500 of 2000 nights
     * gives 0.25.
     */
    private static double share(int nights, LongPredicate event) {
        return java.util.stream.LongStream.range(0, nights).filter(event).count() / (double) nights;
    }

    // ---- StarCatalog

    @Test
    void theStarCatalogIsSeededAndCrowdsTheGalacticPlane() {
        List<Star> sky = StarCatalog.generate(3000, true, StarCatalog.SEED);
        // The same seed must give an equal list, and a seed one higher a different one.
        assertEquals(sky, StarCatalog.generate(3000, true, StarCatalog.SEED));
        assertNotEquals(sky, StarCatalog.generate(3000, true, StarCatalog.SEED + 1));
        assertEquals(3000, sky.size());

        int nearPlane = 0;
        for (Star star : sky) {
            assertUnit(star.direction());
            assertTrue(star.size() >= StarCatalog.MIN_SIZE);
            assertTrue(star.phase() >= 0 && star.phase() < 1);
            // A star counts as near the plane when the absolute dot with the galactic normal is
            // below 0.2, which is within about 11.5 degrees of the plane.
            if (Math.abs(Vec.dot(star.direction(), Galaxy.NORMAL)) < 0.2f) nearPlane++;
        }
        // A uniform sky puts a fifth of its stars there; the band adds most of its 38%.
        assertTrue(nearPlane > 0.4 * sky.size(), "near the plane: " + nearPlane);
        // With colours on, some stars must be clearly redder and some clearly bluer.
        assertTrue(sky.stream().anyMatch(s -> s.red() > s.blue() + 0.1f));
        assertTrue(sky.stream().anyMatch(s -> s.blue() > s.red() + 0.1f));
        // Without colours every star is white.
        assertTrue(StarCatalog.generate(500, false, 7).stream()
                .allMatch(s -> s.red() == s.green() && s.green() == s.blue()));
    }

    // ---- Constellations and DeepSky

    @Test
    void constellationsKeepTheirShapeAroundTheirCentre() {
        for (Constellations.Shape shape : Constellations.SHAPES) {
            float[][] stars = Constellations.stars(shape);
            assertEquals(shape.points().length, stars.length);
            // Each point sits as far from the centre as it does from the middle of its box, scaled.
            for (int i = 0; i < stars.length; i++) {
                assertUnit(stars[i]);
                float[] point = shape.points()[i];
                // The box is 8x8 with its middle at (4, 4). The offset is scaled from degrees per
                // box unit to radians and read as a distance on the tangent plane at the centre.
                // For example, point (7, 4) at scale 2 gives 3 × 0.0349 ≈ 0.105, so it should sit
                // atan(0.105) ≈ 0.104 rad from the centre.
                double away = Math.hypot(point[0] - 4, point[1] - 4) * Math.toRadians(shape.scale());
                assertEquals(Math.atan(away), angle(stars[i], shape.center()), 1e-3, shape.name());
            }
            // The middle of the 8x8 box is the centre.
            assertArrayEquals(shape.center(), Constellations.place(shape, new float[] {4, 4}), EPS);
            List<Constellations.Segment> segments = Constellations.segments(shape);
            assertEquals(shape.edges().length, segments.size());
            // Segment i joins the stars named by the two indices of edge i, in that order.
            for (int i = 0; i < segments.size(); i++) {
                assertArrayEquals(stars[shape.edges()[i][0]], segments.get(i).from(), EPS);
                assertArrayEquals(stars[shape.edges()[i][1]], segments.get(i).to(), EPS);
            }
        }
    }

    @Test
    void galaxyBillboardsFaceTheirDirectionSquashedByTilt() {
        for (DeepSky.Object galaxy : DeepSky.GALAXIES) {
            float[][] c = DeepSky.corners(galaxy, 100);
            // The mean of the four corners must be the galaxy's direction scaled to the given
            // distance, 100 here.
            float[] centre = Vec.scale(Vec.add(Vec.add(c[0], c[1]), Vec.add(c[2], c[3])), 0.25f);
            assertArrayEquals(Vec.scale(galaxy.direction(), 100), centre, 1e-3f);
            for (float[] corner : c) {
                // Each corner lies in the plane through the centre that is perpendicular to the
                // direction, so the billboard faces the viewer.
                assertEquals(0f, Vec.dot(Vec.sub(corner, centre), galaxy.direction()), 1e-3f);
            }
            float[] side = Vec.sub(c[1], c[0]);
            float[] up = Vec.sub(c[2], c[1]);
            // The sides are 2·size and 2·size·tilt, at right angles; size 5 with tilt 0.5 gives a
            // 10 by 5 rectangle.
            assertEquals(2 * galaxy.size(), Math.sqrt(Vec.dot(side, side)), 1e-3f);
            assertEquals(2 * galaxy.size() * galaxy.tilt(), Math.sqrt(Vec.dot(up, up)), 1e-3f);
            assertEquals(0f, Vec.dot(side, up), 1e-3f);
        }
    }

    // ---- SkyEvents

    @Test
    void nightsAndTimeOfNightFollowTheClock() {
        // Night numbers are floored per 24000 ticks, so tick -1 still belongs to night -1.
        assertEquals(-1, SkyEvents.night(-1));
        assertEquals(0, SkyEvents.night(23_999));
        assertEquals(1, SkyEvents.night(24_000));
        assertEquals(-1f, SkyEvents.timeOfNight(0, 0f), EPS);
        assertEquals(0f, SkyEvents.timeOfNight(12_000, 0f), EPS);
        // These values fit (tick within the day + partial − 12000) / 12000. Tick 0 gives -1, and
        // tick 12000 gives 0. Tick 17999 with partial 1 is 18000, which gives 0.5.
        assertEquals(0.5f, SkyEvents.timeOfNight(24_000 * 5 + 17_999, 1f), EPS);
    }

    @Test
    void eventsComeAtTheirChancesAndAreSeededByNight() {
        // Chance 0 never fires a shower, and chance 50 fires on about a quarter of nights.
        assertEquals(0.0, share(2000, n -> SkyEvents.meteorShower(n, 0)));
        assertEquals(0.25, share(2000, n -> SkyEvents.meteorShower(n, 50)), 0.05);
        assertEquals(0.08, share(5000, SkyEvents::geomagneticStorm), 0.02);
        assertEquals(0.2, share(5000, SkyEvents::haloDay), 0.03);

        for (long night = 0; night < 300; night++) {
            float activity = SkyEvents.auroraActivity(night);
            // Storm nights always have full aurora activity; other nights range from 0.45 to 1.
            if (SkyEvents.geomagneticStorm(night)) {
                assertEquals(1f, activity);
            } else {
                assertTrue(activity >= 0.45f && activity <= 1f);
            }
        }
    }

    @Test
    void showersRiseToAPeakLateInTheNightFromARadiantBelowTheStarHorizon() {
        // A shower has no strength before 0 or after 1 on its time scale, and it peaks at 0.62.
        assertEquals(0f, SkyEvents.showerStrength(-0.2f));
        assertEquals(0f, SkyEvents.showerStrength(1.1f));
        assertEquals(1f, SkyEvents.showerStrength(0.62f), EPS);
        assertTrue(SkyEvents.showerStrength(0.1f) < SkyEvents.showerStrength(0.4f));
        for (long night = -50; night < 50; night++) {
            float[] radiant = SkyEvents.radiant(night);
            assertUnit(radiant);
            // Each radiant is a unit vector, well below the horizon (y < -0.3), and the same night
            // always gives the same radiant.
            assertTrue(radiant[1] < -0.3f);
            assertArrayEquals(radiant, SkyEvents.radiant(night));
        }
    }

    @Test
    void aCometStaysForItsSlotPeaksMidwayAndDrifts() {
        assertFalse(SkyEvents.comet(3, 0));
        // Checks only the first night of each slot; at chance 100, about 60% of slots have a
        // comet.
        assertEquals(0.6, share(3000, n -> SkyEvents.comet(n * SkyEvents.COMET_CYCLE, 100)), 0.05);
        for (long slot = -5; slot < 30; slot++) {
            long first = slot * SkyEvents.COMET_CYCLE;
            for (int into = 1; into < SkyEvents.COMET_CYCLE; into++) {
                // Every night in a slot agrees with the slot's first night, so a comet stays for
                // its whole slot.
                assertEquals(SkyEvents.comet(first, 40), SkyEvents.comet(first + into, 40));
                float step = angle(SkyEvents.cometDirection(first + into - 1), SkyEvents.cometDirection(first + into));
                // From one night to the next the comet moves about 0.035 rad, roughly 2 degrees.
                assertEquals(0.035f, step, 2e-3f);
            }
        }
        // Strength rises from 12 to 14. The equal values at 12 and 17 fit a curve mirrored about
        // 14.5, and -6 matches 0.
        assertTrue(SkyEvents.cometStrength(12) < SkyEvents.cometStrength(14));
        assertEquals(SkyEvents.cometStrength(12), SkyEvents.cometStrength(17), EPS);
        assertEquals(SkyEvents.cometStrength(-6), SkyEvents.cometStrength(0), EPS);
    }

    // ---- Meteor

    @Test
    void aSporadicMeteorCrossesTheUpperSkyAndFades() {
        // A fixed seed makes all 200 meteors the same on every run.
        Rng rng = new Rng(42);
        int falling = 0;
        for (int i = 0; i < 200; i++) {
            Meteor meteor = Meteor.sporadic(rng, 10, true);
            assertUnit(meteor.travel);
            assertTrue(meteor.start[1] > 0.2f);
            // The travel direction is perpendicular to the start, so the head moves along the
            // tangent plane there.
            assertEquals(0f, Vec.dot(meteor.start, meteor.travel), EPS);
            assertArrayEquals(meteor.start, meteor.head(10), EPS);
            double later = 10 + meteor.duration;
            // After its whole duration the head lies speed × duration along that plane, which is
            // atan of that angle from the start. After that it stops moving.
            assertEquals(Math.atan(meteor.speed * meteor.duration), angle(meteor.start, meteor.head(later)), 1e-3);
            assertArrayEquals(meteor.head(later), meteor.head(later + 5), EPS);
            // Halfway through, the tail is the distance flown so far, capped at the meteor's
            // length.
            assertEquals(Math.min(meteor.length, meteor.speed * meteor.duration / 2), meteor.tail(10 + meteor.duration / 2),
                    EPS);
            // The meteor is invisible just before it starts at time 10 and just after it ends;
            // done flips exactly at the end.
            assertEquals(0f, meteor.fade(9.9));
            assertEquals(0f, meteor.fade(later + 0.01));
            assertTrue(meteor.done(later + 0.01) && !meteor.done(later - 0.01));
            if (meteor.head(later)[1] < meteor.start[1]) falling++;
        }
        // Over 150 of the 200 meteors must end lower than they started.
        assertTrue(falling > 150, "falling: " + falling);
    }

    @Test
    void showerMeteorsStartNearTheRadiantAndTravelAwayFromIt() {
        Rng rng = new Rng(9);
        float[] radiant = Vec.normalize(Vec.of(0.3f, 0.6f, -0.2f));
        for (int i = 0; i < 100; i++) {
            Meteor meteor = Meteor.fromRadiant(rng, 0, radiant, false);
            // Shower meteors start above y 0.18 and within the half of the sky around the radiant,
            // then move away from it.
            assertTrue(meteor.start[1] > 0.18f && Vec.dot(meteor.start, radiant) > 0.2f);
            assertTrue(angle(meteor.head(meteor.duration), radiant) > angle(meteor.start, radiant));
            // Shower meteors from fromRadiant with false all take this fixed colour.
            assertArrayEquals(new float[] {0.85f, 0.9f, 1.0f}, meteor.color);
        }
        // A radiant straight down gives no meteor, so null must be handled by callers.
        assertNull(Meteor.fromRadiant(rng, 0, Vec.of(0, -1, 0), false));
    }

    // ---- Flock

    @Test
    void aFlockCrossesInAVAndFadesAtBothEnds() {
        Flock flock = Flock.random(new Rng(5), 100, 0, 64, 0);
        // A random flock has 5 to 12 birds. It is invisible at birth, at full strength halfway
        // through its life, and done just after its life ends.
        assertTrue(flock.size >= 5 && flock.size <= 12);
        assertEquals(0f, flock.fade(100));
        assertEquals(1f, flock.fade(100 + flock.life / 2));
        assertTrue(flock.done(100 + flock.life + 0.1) && !flock.done(100 + flock.life - 0.1));
        double mid = 100 + flock.life / 2;
        float[] lead = flock.bird(0, mid);
        float[] left = flock.bird(1, mid);
        float[] right = flock.bird(2, mid);
        float[] ahead = Vec.sub(flock.bird(0, mid + 1), lead);
        // Zeroing y flattens each vector, so the V is judged from above.
        ahead[1] = 0;
        float[] across = Vec.sub(left, right);
        across[1] = 0;
        float[] behind = Vec.sub(Vec.scale(Vec.add(left, right), 0.5f), lead);
        behind[1] = 0;
        // Birds 1 and 2 sit side by side across the heading, and their midpoint trails the lead
        // bird.
        assertEquals(0f, Vec.dot(across, ahead), 1e-2f);
        assertTrue(Vec.dot(behind, ahead) < 0, "the V trails its lead");
        for (int i = 0; i < flock.size; i++) {
            float flap = flock.flap(i, mid);
            assertTrue(flap >= -1 && flap <= 1);
        }
    }

    @Test
    void aFlockSentTowardALookPassesThroughItNow() {
        float[] look = Vec.normalize(Vec.of(0.6f, 0.3f, -0.74f));
        Flock flock = Flock.toward(new Rng(8), 50, 0, 64, 0, look);
        // With seed 8 and this look, the flock has 9 birds, and its lead is within 2 degrees of
        // the look at time 50.
        assertEquals(9, flock.size);
        assertTrue(angle(flock.bird(0, 50), look) < Math.toRadians(2));
        Flock overhead = Flock.toward(new Rng(8), 50, 0, 64, 0, Vec.of(0, 1, 0.001f));
        // A look almost straight up still keeps the lead bird below height 270.
        assertTrue(overhead.bird(0, 50)[1] < 3 * 90, "the elevation is clamped");
    }
}
