package dev.ixdenex.example;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dev.ixdenex.Host;
import dev.ixdenex.client.BirdSky;
import dev.ixdenex.client.IxdenexClient;
import dev.ixdenex.client.IxdenexRuntime;
import dev.ixdenex.client.MeteorSky;
import dev.ixdenex.client.render.SkyPainter;
import dev.ixdenex.core.Meteor;
import dev.ixdenex.core.SkyEvents;
import dev.ixdenex.fabric.IxdenexFabric;
import dev.ixdenex.forge.IxdenexForge;
import dev.ixdenex.neoforge.IxdenexNeoForge;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

/**
 * Starts the mod as the loader named on the command line does (fabric, forge or neoforge; Fabric when none), then
 * plays the host's part for one afternoon and night in a cold overworld biome: the game's ticks and sky frames call
 * the hooks that the mixins call in the game, and the player presses the keys and looks up at shooting stars.
 * Everything printed is what the mod computed.
 */
public final class Example {
    private static final Minecraft MC = Minecraft.getInstance();
    private static JsonObject lang;

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        String loader = args.length > 0 ? args[0] : "fabric";
        Path configDir = Files.createTempDirectory("ixdenex-config");
        start(loader, configDir);
        System.out.println("Started through " + loader + "; config in " + IxdenexClient.configPath());
        System.out.println("Keys: " + MC.options.keyMappings.stream().map(key -> key.getName()).toList());

        // A night with a meteor shower and a solar storm, in a snowy taiga.
        long night = Host.night(n -> SkyEvents.meteorShower(n, 50) && SkyEvents.geomagneticStorm(n));
        Host.enter(Host.OVERWORLD, new Biome(0.15f, true), night, 9000);
        System.out.println("Night " + night + ", from the afternoon until dawn");
        int ticks = 21_000;
        for (int tick = 0; tick < ticks; tick++) {
            if (tick == 6000 || tick == 6200) {
                IxdenexClient.toggleKey().click();
            }
            if (tick == ticks - 100) {
                IxdenexClient.settingsKey().click();
            }
            if (tick % 40 == 0) {
                lookAtTheNewestMeteor();
            }
            Host.tick(1);
            if (tick % 2 == 0) {
                Host.frame();
            }
        }

        lang = new Gson().fromJson(new InputStreamReader(
                Example.class.getResourceAsStream("/assets/ixdenex/lang/en_us.json"), StandardCharsets.UTF_8),
                JsonObject.class);
        System.out.println("Messages shown:");
        MC.player.overlayMessages.forEach(message -> System.out.println("  " + text(message)));
        System.out.println("Meteors spawned: " + MeteorSky.spawned() + ", flocks: " + BirdSky.spawned()
                + ", wishes: " + IxdenexRuntime.wishes() + ", sounds: " + MC.getSoundManager().played.size());
        System.out.println("Sky frames painted: " + SkyPainter.frames() + "; draws by layer:");
        for (SkyPainter.Layer layer : SkyPainter.Layer.values()) {
            System.out.printf("  %-10s %6d%s%n", layer, SkyPainter.draws(layer),
                    SkyPainter.broken(layer) ? "  (turned off)" : "");
        }
        System.out.println("Open screen: " + (MC.gui.screen() == null ? "none" : MC.gui.screen().getClass().getSimpleName()));
        MC.gui.setScreen(null);
        System.out.println("Saved config:\n" + Files.readString(IxdenexClient.configPath()));
    }

    /** The loader's part: the config folder, the entry point, and the key registration event. */
    private static void start(String loader, Path configDir) {
        switch (loader) {
            case "fabric" -> {
                FabricLoader.getInstance().setConfigDir(configDir);
                new IxdenexFabric().onInitializeClient();
            }
            case "forge" -> {
                net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.set(configDir);
                new IxdenexForge();
                FMLJavaModLoadingContext.get().getModEventBus()
                        .post(new net.minecraftforge.client.event.RegisterKeyMappingsEvent(MC.options));
            }
            case "neoforge" -> {
                net.neoforged.fml.loading.FMLPaths.CONFIGDIR.set(configDir);
                IEventBus modBus = BusBuilder.builder().build();
                new IxdenexNeoForge(modBus, new ModContainer());
                modBus.post(new net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent(MC.options));
            }
            default -> throw new IllegalArgumentException("fabric, forge or neoforge, not " + loader);
        }
    }

    /** The player looks up at where the newest shooting star is heading. */
    private static void lookAtTheNewestMeteor() {
        List<Meteor> meteors = MeteorSky.meteors();
        if (!meteors.isEmpty()) {
            float[] head = meteors.get(meteors.size() - 1).head(Host.now() + 0.2);
            MC.player.look = new Vec3(head[0], head[1], head[2]);
        }
    }

    /** A text in English, as the game would show it. */
    private static String text(Component component) {
        String key = component.getString();
        Object[] args = Arrays.stream(component.getArgs())
                .map(arg -> arg instanceof Component part ? text(part) : arg).toArray();
        return lang.has(key) ? String.format(lang.get(key).getAsString(), args) : key;
    }
}
