/*
 * Checks the settings screen: toggles, sliders and cycles change the config and show its value,
 * reset rebuilds the screen with defaults, the keys button opens the game's key-binds screen, and
 * the config is on disk by then. It also checks that every caption and tooltip key is in
 * en_us.json. Widgets are found by tooltip key, since each tooltip key is its caption key plus
 * ".tooltip". open goes through IxdenexSettingsScreen.open and reads the screen back from the gui.
 */
package dev.ixdenex.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dev.ixdenex.client.IxdenexClient;
import dev.ixdenex.config.IxdenexConfig;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsScreenTest {
    @TempDir
    Path dir;

    private final Minecraft mc = Minecraft.getInstance();

    private IxdenexSettingsScreen open() {
        IxdenexSettingsScreen.open(mc);
        return (IxdenexSettingsScreen) mc.gui.screen();
    }

    private static AbstractWidget widget(IxdenexSettingsScreen screen, String key) {
        // The first child whose tooltip key matches; orElseThrow fails the test if none does.
        return screen.children().stream()
                .filter(w -> w.getTooltip().message().getString().equals(key + ".tooltip"))
                .findFirst().orElseThrow();
    }

    /** The value shown after the caption in "Caption: value". */
    private static String shown(AbstractWidget widget) {
        // The message's second argument holds the value part of "Caption: value".
        return ((Component) widget.getMessage().getArgs()[1]).getString();
    }

    @Test
    void togglesSlidersCyclesResetKeysAndSavingOnClose() {
        IxdenexClient.init(dir);
        IxdenexConfig config = IxdenexClient.config();
        IxdenexSettingsScreen screen = open();

        Button birds = (Button) widget(screen, "ixdenex.options.birds");
        // One press turns birds off and shows the game's own off text.
        birds.onPress();
        assertFalse(config.birds());
        assertEquals("options.off", shown(birds));

        // 10..200 in steps of 10: 0.52 of the way is 108.8, which snaps to 110.
        AbstractSliderButton brightness = (AbstractSliderButton) widget(screen, "ixdenex.options.brightness");
        brightness.setValue(0.52);
        assertEquals(110, config.brightness());
        // The slider moves to the snapped value: (110 − 10) / (200 − 10) = 100/190.
        assertEquals(100 / 190.0, brightness.getValue(), 1e-9);
        assertEquals("110%", shown(brightness));

        AbstractSliderButton stars = (AbstractSliderButton) widget(screen, "ixdenex.options.star_count");
        // 0.01 of the way rounds to 0, which shows as the vanilla caption and not as a number.
        stars.setValue(0.01);
        assertEquals(0, config.starCount());
        assertEquals("ixdenex.options.vanilla", shown(stars));

        Button aurora = (Button) widget(screen, "ixdenex.options.aurora");
        // From the default, one press moves the aurora to always.
        aurora.onPress();
        assertEquals(IxdenexConfig.AuroraMode.ALWAYS, config.auroraMode());
        assertEquals("ixdenex.options.aurora.always", shown(aurora));

        ((Button) widget(screen, "ixdenex.options.reset")).onPress();
        IxdenexSettingsScreen rebuilt = (IxdenexSettingsScreen) mc.gui.screen();
        // Reset opens a new screen in place of the old one, whose widgets still show the old
        // values.
        assertNotSame(screen, rebuilt);
        // Reset restored birds to on in the config and on the new screen.
        assertTrue(config.birds());
        assertEquals("options.on", shown(widget(rebuilt, "ixdenex.options.birds")));

        ((Button) widget(rebuilt, "ixdenex.options.shader_mode")).onPress();
        ((Button) widget(rebuilt, "ixdenex.options.keys")).onPress();
        assertInstanceOf(KeyBindsScreen.class, mc.gui.screen());
        // Leaving for the key-binds screen has already saved the file: reading it back gives the
        // shader mode REPLACE set one press before.
        assertEquals(IxdenexConfig.ShaderMode.REPLACE, IxdenexConfig.load(IxdenexClient.configPath()).shaderMode());
    }

    @Test
    void everyCaptionAndTooltipIsInTheLanguageFile() throws Exception {
        // The config must exist before the screen is built.
        IxdenexClient.init(dir);
        JsonObject lang;
        try (var reader = new InputStreamReader(
                getClass().getResourceAsStream("/assets/ixdenex/lang/en_us.json"), StandardCharsets.UTF_8)) {
            lang = new Gson().fromJson(reader, JsonObject.class);
        }
        for (AbstractWidget widget : open().children()) {
            Component message = widget.getMessage();
            // A "Caption: value" message holds its caption key as the first argument; a message
            // with no arguments is a caption key itself.
            String caption = message.getArgs().length > 0 ? ((Component) message.getArgs()[0]).getString()
                    : message.getString();
            assertTrue(lang.has(caption), caption);
            // Every tooltip key must also be in the language file.
            assertTrue(lang.has(widget.getTooltip().message().getString()), caption + ".tooltip");
        }
    }
}
