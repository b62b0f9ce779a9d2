/*
 * Builds a settings panel whose widgets read and write the shared client config directly.
 * addOptions lays the widgets out in rows under section headers, and each toggle, cycle button and
 * slider calls a config setter the moment it is used. saveConfig runs once, when the screen is
 * removed, not on each change. Toggles and cycle buttons re-read the config after each click to
 * relabel themselves, while sliders snap their position to a step and pass the snapped integer to
 * their setter. The reset button restores defaults and then replaces this screen with a fresh
 * instance built from the restored values.
 */
package dev.ixdenex.client.gui;

import dev.ixdenex.client.IxdenexClient;
import dev.ixdenex.config.IxdenexConfig;

import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The Ixdenex settings panel: live sliders and toggles over {@link IxdenexConfig}. */
public final class IxdenexSettingsScreen extends IxdenexOptionsScreen {
    /**
     * WIDTH is shared by every button and slider built here; HEIGHT is read only by ValueSlider.
     */
    private static final int WIDTH = 150;
    private static final int HEIGHT = 20;

    public IxdenexSettingsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("ixdenex.options.title"));
    }

    /**
     * Opens the panel with a null lastScreen, so the superclass is given no parent screen.
     */
    public static void open(Minecraft client) {
        ScreenOpener.open(client, new IxdenexSettingsScreen(null, client.options));
    }

    @Override
    protected void addOptions() {
        // The lambdas below capture this instance, and each widget's setter writes into it at the
        // moment of interaction.
        IxdenexConfig config = IxdenexClient.config();

        // Slider arguments are key, min, max, step, starting value, setter and label formatter.
        // Brightness runs from 10 to 200 in steps of 10 and never reaches zero, so it uses percent
        // rather than percentOrOff.
        addRow(
            toggle("ixdenex.options.enabled", config::enabled, config::setEnabled),
            slider("ixdenex.options.brightness", 10, 200, 10, config.brightness(),
                config::setBrightness, IxdenexSettingsScreen::percent));

        addHeader(Component.translatable("ixdenex.options.section.stars"));
        // With min 0 and step 500, every snapped star count is a multiple of 500, so a value below
        // 500 can only be 0, and that case gets the vanilla label. Other counts are grouped under
        // Locale.ROOT, so 12000 shows as 12,000.
        addRow(
            slider("ixdenex.options.star_count", 0, 12000, 500, config.starCount(),
                config::setStarCount, value -> value < 500
                    ? Component.translatable("ixdenex.options.vanilla")
                    : Component.literal(String.format(Locale.ROOT, "%,d", value))),
            slider("ixdenex.options.twinkle", 0, 100, 10, config.twinkle(),
                config::setTwinkle, IxdenexSettingsScreen::percentOrOff));
        addRow(
            toggle("ixdenex.options.star_colors", config::starColors, config::setStarColors),
            toggle("ixdenex.options.stars_at_dusk", config::starsAtDusk, config::setStarsAtDusk));
        addRow(
            toggle("ixdenex.options.constellations", config::constellations, config::setConstellations),
            toggle("ixdenex.options.constellation_lines", config::constellationLines, config::setConstellationLines));
        addRow(
            toggle("ixdenex.options.star_spikes", config::starSpikes, config::setStarSpikes),
            toggle("ixdenex.options.spyglass", config::spyglass, config::setSpyglass));

        addHeader(Component.translatable("ixdenex.options.section.deep"));
        addRow(
            slider("ixdenex.options.milky_way", 0, 200, 10, config.milkyWay(),
                config::setMilkyWay, IxdenexSettingsScreen::percentOrOff),
            toggle("ixdenex.options.nebulae", config::nebulae, config::setNebulae));
        addRow(
            toggle("ixdenex.options.galaxies", config::galaxies, config::setGalaxies),
            toggle("ixdenex.options.planets", config::planets, config::setPlanets));
        // Comets snap in steps of 5, and are finer than the steps of 10 used by most strengths
        // here.
        addRow(
            toggle("ixdenex.options.moon_glow", config::moonGlow, config::setMoonGlow),
            slider("ixdenex.options.comets", 0, 100, 5, config.comets(),
                config::setComets, IxdenexSettingsScreen::percentOrOff));
        // A null second widget leaves the row with one control; how the row handles it is up to
        // addRow.
        addRow(
            toggle("ixdenex.options.end_sky", config::endSky, config::setEndSky),
            null);

        addHeader(Component.translatable("ixdenex.options.section.day"));
        addRow(
            toggle("ixdenex.options.atmosphere", config::atmosphere, config::setAtmosphere),
            toggle("ixdenex.options.sunsets", config::sunsets, config::setSunsets));
        addRow(
            toggle("ixdenex.options.halos", config::halos, config::setHalos),
            toggle("ixdenex.options.rainbows", config::rainbows, config::setRainbows));
        addRow(
            toggle("ixdenex.options.birds", config::birds, config::setBirds),
            null);

        addHeader(Component.translatable("ixdenex.options.section.meteors"));
        addRow(
            slider("ixdenex.options.shooting_stars", 0, 100, 10, config.shootingStars(),
                config::setShootingStars, IxdenexSettingsScreen::percentOrOff),
            slider("ixdenex.options.meteor_showers", 0, 100, 5, config.meteorShowers(),
                config::setMeteorShowers, IxdenexSettingsScreen::percentOrOff));
        addRow(
            toggle("ixdenex.options.fireballs", config::fireballs, config::setFireballs),
            toggle("ixdenex.options.announce", config::announce, config::setAnnounce));
        addRow(
            toggle("ixdenex.options.wishes", config::wishes, config::setWishes),
            null);

        addHeader(Component.translatable("ixdenex.options.section.aurora"));
        // The value label key is built from the enum constant's name, lower-cased under
        // Locale.ROOT; a constant FOO would give ixdenex.options.aurora.foo. Advancing stores
        // next() of the current value back into the config.
        addRow(
            cycle("ixdenex.options.aurora",
                () -> "ixdenex.options.aurora." + config.auroraMode().name().toLowerCase(Locale.ROOT),
                () -> config.setAuroraMode(config.auroraMode().next())),
            cycle("ixdenex.options.aurora_colors",
                () -> "ixdenex.options.aurora_colors." + config.auroraColors().name().toLowerCase(Locale.ROOT),
                () -> config.setAuroraColors(config.auroraColors().next())));
        addRow(
            slider("ixdenex.options.aurora_brightness", 10, 200, 10, config.auroraBrightness(),
                config::setAuroraBrightness, IxdenexSettingsScreen::percent),
            null);

        addHeader(Component.translatable("ixdenex.options.section.other"));
        addRow(
            cycle("ixdenex.options.shader_mode",
                () -> "ixdenex.options.shader_mode." + config.shaderMode().name().toLowerCase(Locale.ROOT),
                () -> config.setShaderMode(config.shaderMode().next())),
            null);
        // Both buttons are built by instance methods because they need minecraft, options or
        // lastScreen from the superclass.
        addRow(keyBindsButton(), resetButton(config));
    }

    @Override
    public void removed() {
        // Persisting happens here and not in the setters, so edits are written when the panel goes
        // away rather than on each click.
        super.removed();
        IxdenexClient.saveConfig();
    }

    private AbstractWidget keyBindsButton() {
        // The key-binding screen gets this panel as its parent and the same options object.
        return Button.builder(Component.translatable("ixdenex.options.keys"),
                button -> ScreenOpener.open(minecraft, KeyBinds.screen(this, options)))
            .width(WIDTH)
            .tooltip(Tooltip.create(Component.translatable("ixdenex.options.keys.tooltip")))
            .build();
    }

    private AbstractWidget resetButton(IxdenexConfig config) {
        return Button.builder(Component.translatable("ixdenex.options.reset"), button -> {
                // Defaults are restored before the new screen is constructed so its widgets read
                // the restored values. The new screen keeps this one's lastScreen, so leaving it
                // returns to the same parent.
                config.resetToDefaults();
                // Rebuild the panel so every slider and toggle shows the restored value.
                ScreenOpener.open(minecraft, new IxdenexSettingsScreen(lastScreen, options));
            })
            .width(WIDTH)
            .tooltip(Tooltip.create(Component.translatable("ixdenex.options.reset.tooltip")))
            .build();
    }

    private static Component percent(int value) {
        return Component.literal(value + "%");
    }

    /**
     * Used for strengths whose minimum is 0, so the bottom of the range shows the game's shared
     * off label instead of 0%.
     */
    private static Component percentOrOff(int value) {
        return value == 0 ? Component.translatable("options.off") : Component.literal(value + "%");
    }

    /**
     * The click flips whatever the getter reports now, not a cached state, then relabels from a
     * second getter read, so the label follows what the config holds after the setter runs.
     */
    private static AbstractWidget toggle(String key, BooleanSupplier getter, Consumer<Boolean> setter) {
        return Button.builder(toggleLabel(key, getter.getAsBoolean()), button -> {
                setter.accept(!getter.getAsBoolean());
                button.setMessage(toggleLabel(key, getter.getAsBoolean()));
            })
            .width(WIDTH)
            .tooltip(Tooltip.create(Component.translatable(key + ".tooltip")))
            .build();
    }

    private static Component toggleLabel(String key, boolean on) {
        Component state = Component.translatable(on ? "options.on" : "options.off");
        // Uses the vanilla options.generic_value pattern, with the caption and the options.on or
        // options.off text as its two arguments.
        return Component.translatable("options.generic_value", Component.translatable(key), state);
    }

    /**
     * This follows the same flow as toggle: the supplier is read once for the initial label, and
     * after each advance it is read again for the new one.
     */
    private static AbstractWidget cycle(String key, Supplier<String> valueKey, Runnable advance) {
        return Button.builder(cycleLabel(key, valueKey.get()), button -> {
                advance.run();
                button.setMessage(cycleLabel(key, valueKey.get()));
            })
            .width(WIDTH)
            .tooltip(Tooltip.create(Component.translatable(key + ".tooltip")))
            .build();
    }

    private static Component cycleLabel(String key, String valueKey) {
        return Component.translatable("options.generic_value",
            Component.translatable(key), Component.translatable(valueKey));
    }

    private static AbstractWidget slider(String key, int min, int max, int step, int initial,
            IntConsumer onChange, IntFunction<Component> format) {
        return new ValueSlider(key, min, max, step, initial, onChange, format);
    }

    /**
     * A slider that labels itself with its stepped value and applies on every change; settings
     * persist when the config saves on close.
     */
    private static final class ValueSlider extends AbstractSliderButton {
        /**
         * These fields convert between the slider's 0..1 position and an integer setting. They
         * require max greater than min, since every position is divided by max - min.
         */
        private final String captionKey;
        private final int min;
        private final int max;
        private final int step;
        private final IntConsumer onChange;
        private final IntFunction<Component> format;

        ValueSlider(String captionKey, int min, int max, int step, int initial,
                IntConsumer onChange, IntFunction<Component> format) {
            // The starting position maps initial linearly onto 0..1. For example, brightness 100
            // in 10..200 gives 90/190, about 0.474. The message starts empty and is filled in
            // below.
            super(0, 0, WIDTH, HEIGHT, Component.empty(),
                (double) (initial - min) / (max - min));
            this.captionKey = captionKey;
            this.min = min;
            this.max = max;
            this.step = step;
            this.onChange = onChange;
            this.format = format;
            setTooltip(Tooltip.create(Component.translatable(captionKey + ".tooltip")));
            // This call must come last because updateMessage reads captionKey, format and the
            // range fields, which are assigned just above.
            updateMessage();
        }

        private int current() {
            // The position is first turned into the nearest integer in range, then its offset from
            // min is rounded to a whole number of steps. For star count at position 0.52, raw =
            // round(0.52 × 12000) = 6240, and 6240/500 = 12.48 rounds to 12, giving 6000.
            int raw = min + (int) Math.round(value * (max - min));
            int snapped = min + Math.round((raw - min) / (float) step) * step;
            // When max - min is not a whole number of steps, rounding up can land past max; this
            // clamp pulls the result back.
            return Math.max(min, Math.min(max, snapped));
        }

        @Override
        protected void updateMessage() {
            // The label formats the snapped value, so it shows a step value even while the raw
            // position lies between steps.
            setMessage(Component.translatable("options.generic_value",
                Component.translatable(captionKey), format.apply(current())));
        }

        @Override
        protected void applyValue() {
            // The snapped position is written back so the handle jumps to the step it stands for.
            // For star count at 0.52, value becomes 6000/12000 = 0.5 and 6000 is sent. onChange
            // runs on every call, even when the snapped number has not changed.
            int snapped = current();
            this.value = (double) (snapped - min) / (max - min);
            onChange.accept(snapped);
        }
    }
}
