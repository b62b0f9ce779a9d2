package dev.ixdenex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Every Ixdenex setting, kept in the loader's config folder as JSON. */
public final class IxdenexConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("ixdenex");
    /**
     * Gson writes and reads fields by name, so renaming a field changes its JSON key and a stored
     * value under the old key is no longer read.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * next() follows declaration order and wraps, so reordering the constants changes what each
     * press of a cycle button gives.
     */
    public enum AuroraMode {
        OFF, NATURAL, ALWAYS;

        public AuroraMode next() {
            // With three values, ALWAYS (ordinal 2) gives (2 + 1) % 3 = 0, which is OFF.
            return values()[(ordinal() + 1) % values().length];
        }
    }

    /** The ordinal picks the palette row in the sky painter. */
    public enum AuroraColors {
        /**
         * Files store the constant's name, so reordering keeps each saved choice but moves it to
         * another palette row.
         */
        GREEN, PINK, RED, BLUE;

        public AuroraColors next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    /**
     * The settings screen cycles from the default OVERLAY to REPLACE on one press.
     */
    public enum ShaderMode {
        OFF, OVERLAY, REPLACE;

        public ShaderMode next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    /**
     * These initializers are the only defaults: load, the enum repair and resetToDefaults all take
     * them from a new instance, and Gson runs the no-arg constructor, so a key missing from the
     * file keeps its initializer.
     */
    private boolean enabled = true;
    /**
     * Neither the setters nor load check ranges; a value from the file is kept as written.
     */
    private int brightness = 100;

    // Stars.
    private int starCount = 4000;
    private int twinkle = 50;
    private boolean starColors = true;
    private boolean starsAtDusk = false;
    private boolean constellations = true;
    private boolean constellationLines = false;
    private boolean starSpikes = true;
    private boolean spyglass = true;

    // Deep sky.
    private int milkyWay = 100;
    private boolean nebulae = true;
    private boolean galaxies = true;
    private boolean planets = true;
    private boolean moonGlow = true;
    private int comets = 25;
    private boolean endSky = true;

    // Day.
    private boolean atmosphere = true;
    private boolean sunsets = true;
    private boolean halos = true;
    private boolean rainbows = true;
    private boolean birds = true;

    // Meteors.
    private int shootingStars = 50;
    private int meteorShowers = 50;
    private boolean fireballs = true;
    private boolean announce = true;
    private boolean wishes = true;

    // Aurora.
    private AuroraMode auroraMode = AuroraMode.NATURAL;
    private AuroraColors auroraColors = AuroraColors.GREEN;
    private int auroraBrightness = 100;

    private ShaderMode shaderMode = ShaderMode.OVERLAY;

    /** Reads the file; a missing or unreadable file gives the defaults. */
    public static IxdenexConfig load(Path path) {
        // Reads as UTF-8.
        try (Reader reader = Files.newBufferedReader(path)) {
            // Gson gives null for an empty file, which falls through to the defaults below.
            IxdenexConfig config = GSON.fromJson(reader, IxdenexConfig.class);
            if (config != null) {
                // A choice that names no value keeps its default.
                IxdenexConfig defaults = new IxdenexConfig();
                // Only the enums need this: primitives cannot be null, but an explicit null or an
                // unknown constant name reads as null. A new enum field must be added here too.
                config.auroraMode = Objects.requireNonNullElse(config.auroraMode, defaults.auroraMode);
                config.auroraColors = Objects.requireNonNullElse(config.auroraColors, defaults.auroraColors);
                config.shaderMode = Objects.requireNonNullElse(config.shaderMode, defaults.shaderMode);
                return config;
            }
        } catch (NoSuchFileException e) {
            // First start: the defaults.
        } catch (IOException | JsonParseException e) {
            // The unreadable file is left as it is; the defaults are used in its place.
            LOGGER.warn("Ixdenex could not read {}, using the defaults", path, e);
        }
        // Reached for a missing, empty or unreadable file.
        return new IxdenexConfig();
    }

    /** Writes the file, logging a failure instead of throwing. */
    public void saveQuietly(Path path) {
        try {
            // Creates the config folder on the first save.
            Files.createDirectories(path.getParent());
            // Replaces the file's whole content with the current values.
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            LOGGER.error("Ixdenex could not save {}", path, e);
        }
    }

    /**
     * Resets this same object, so everyone holding it sees the defaults. Every instance field is
     * copied, including ones added later, with no change here.
     */
    public void resetToDefaults() {
        IxdenexConfig defaults = new IxdenexConfig();
        try {
            for (Field field : IxdenexConfig.class.getDeclaredFields()) {
                // LOGGER and GSON are static final, and setting them would throw.
                if (!Modifier.isStatic(field.getModifiers())) {
                    // The fields are this class's own, so reflection from inside it needs no
                    // setAccessible.
                    field.set(this, field.get(defaults));
                }
            }
        } catch (IllegalAccessException e) {
            // Not expected, since every field copied belongs to this class.
            throw new IllegalStateException(e);
        }
    }

    public boolean enabled() { return enabled; }
    public void setEnabled(boolean value) { enabled = value; }
    public int brightness() { return brightness; }
    public void setBrightness(int value) { brightness = value; }

    public int starCount() { return starCount; }
    public void setStarCount(int value) { starCount = value; }
    public int twinkle() { return twinkle; }
    public void setTwinkle(int value) { twinkle = value; }
    public boolean starColors() { return starColors; }
    public void setStarColors(boolean value) { starColors = value; }
    public boolean starsAtDusk() { return starsAtDusk; }
    public void setStarsAtDusk(boolean value) { starsAtDusk = value; }
    public boolean constellations() { return constellations; }
    public void setConstellations(boolean value) { constellations = value; }
    public boolean constellationLines() { return constellationLines; }
    public void setConstellationLines(boolean value) { constellationLines = value; }
    public boolean starSpikes() { return starSpikes; }
    public void setStarSpikes(boolean value) { starSpikes = value; }
    public boolean spyglass() { return spyglass; }
    public void setSpyglass(boolean value) { spyglass = value; }

    public int milkyWay() { return milkyWay; }
    public void setMilkyWay(int value) { milkyWay = value; }
    public boolean nebulae() { return nebulae; }
    public void setNebulae(boolean value) { nebulae = value; }
    public boolean galaxies() { return galaxies; }
    public void setGalaxies(boolean value) { galaxies = value; }
    public boolean planets() { return planets; }
    public void setPlanets(boolean value) { planets = value; }
    public boolean moonGlow() { return moonGlow; }
    public void setMoonGlow(boolean value) { moonGlow = value; }
    public int comets() { return comets; }
    public void setComets(int value) { comets = value; }
    public boolean endSky() { return endSky; }
    public void setEndSky(boolean value) { endSky = value; }

    public boolean atmosphere() { return atmosphere; }
    public void setAtmosphere(boolean value) { atmosphere = value; }
    public boolean sunsets() { return sunsets; }
    public void setSunsets(boolean value) { sunsets = value; }
    public boolean halos() { return halos; }
    public void setHalos(boolean value) { halos = value; }
    public boolean rainbows() { return rainbows; }
    public void setRainbows(boolean value) { rainbows = value; }
    public boolean birds() { return birds; }
    public void setBirds(boolean value) { birds = value; }

    public int shootingStars() { return shootingStars; }
    public void setShootingStars(int value) { shootingStars = value; }
    public int meteorShowers() { return meteorShowers; }
    public void setMeteorShowers(int value) { meteorShowers = value; }
    public boolean fireballs() { return fireballs; }
    public void setFireballs(boolean value) { fireballs = value; }
    public boolean announce() { return announce; }
    public void setAnnounce(boolean value) { announce = value; }
    public boolean wishes() { return wishes; }
    public void setWishes(boolean value) { wishes = value; }

    public AuroraMode auroraMode() { return auroraMode; }
    public void setAuroraMode(AuroraMode value) { auroraMode = value; }
    public AuroraColors auroraColors() { return auroraColors; }
    public void setAuroraColors(AuroraColors value) { auroraColors = value; }
    public int auroraBrightness() { return auroraBrightness; }
    public void setAuroraBrightness(int value) { auroraBrightness = value; }

    public ShaderMode shaderMode() { return shaderMode; }
    public void setShaderMode(ShaderMode value) { shaderMode = value; }
}
