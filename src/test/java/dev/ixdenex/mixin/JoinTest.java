/*
 * Checks the mod's packaging against the classes it names. For each client mixin listed in
 * ixdenex.mixins.json, it reads the class file with ASM, takes the target class from @Mixin, and
 * finds that class by reflection. Every method named in @Inject must exist there with the
 * handler's arguments, minus the last. Seven injections are expected in all. The Fabric, Forge and
 * NeoForge descriptors must name the mod, its entry point types and the mixin config.
 */
package dev.ixdenex.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;

/** The loaders find the mod, and each mixin injects into a method its target has, with its arguments. */
class JoinTest {
    private static String resource(String path) throws IOException {
        try (InputStream in = JoinTest.class.getResourceAsStream(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** An annotation's value by name, as the class file holds it (Mixin's annotations are not kept at run time). */
    private static Object value(List<AnnotationNode> annotations, Class<?> type, String name) {
        // A null annotation list, as ASM leaves it when a member has none, is treated as empty.
        for (AnnotationNode annotation : annotations == null ? List.<AnnotationNode>of() : annotations) {
            if (annotation.desc.equals(Type.getDescriptor(type))) {
                // ASM stores annotation values as one flat list of name, value, name, value, so
                // the value follows its name.
                return annotation.values.get(annotation.values.indexOf(name) + 1);
            }
        }
        return null;
    }

    @Test
    void everyListedMixinInjectsIntoItsTargetsMethods() throws Exception {
        JsonObject config = JsonParser.parseString(resource("/ixdenex.mixins.json")).getAsJsonObject();
        // Mixin names in the config are relative to this package, which is also the package this
        // test loads class files from.
        assertEquals(JoinTest.class.getPackageName(), config.get("package").getAsString());
        int injections = 0;
        for (JsonElement name : config.getAsJsonArray("client")) {
            ClassNode mixin = new ClassNode();
            // Each mixin is read from its class file rather than loaded, so its annotations can be
            // inspected as written.
            new ClassReader(JoinTest.class.getResourceAsStream(name.getAsString() + ".class")).accept(mixin, 0);
            // @Mixin is kept only in the class file, so it sits among the invisible annotations;
            // its first target is used.
            Type target = (Type) ((List<?>) value(mixin.invisibleAnnotations, Mixin.class, "value")).get(0);
            Method[] methods = Class.forName(target.getClassName()).getDeclaredMethods();
            for (MethodNode handler : mixin.methods) {
                // @Inject is read from the visible annotations, and handlers without it are
                // skipped.
                List<?> names = (List<?>) value(handler.visibleAnnotations, Inject.class, "method");
                if (names == null) {
                    continue;
                }
                Type[] arguments = Type.getArgumentTypes(handler.desc);
                // The handler's last argument is the callback info, so the wanted descriptor is
                // its other arguments with a void return. For example, (LFoo;LCallbackInfo;)V
                // becomes (LFoo;)V, and only void target methods can match it.
                String wanted = Type.getMethodDescriptor(Type.VOID_TYPE, Arrays.copyOf(arguments, arguments.length - 1));
                for (Object method : names) {
                    assertTrue(Arrays.stream(methods).anyMatch(m -> m.getName().equals(method)
                            && Type.getMethodDescriptor(m).equals(wanted)), name + " -> " + method);
                    injections++;
                }
            }
        }
        // Each named target method counts once, over all listed mixins.
        assertEquals(7, injections);
    }

    @Test
    void theLoadersFindTheModItsEntryPointsAndItsMixins() throws Exception {
        JsonObject fabric = JsonParser.parseString(resource("/fabric.mod.json")).getAsJsonObject();
        JsonObject entrypoints = fabric.getAsJsonObject("entrypoints");
        // The first client entry point named in fabric.mod.json must be a ClientModInitializer,
        // and the first modmenu one a ModMenuApi.
        assertTrue(ClientModInitializer.class.isAssignableFrom(
                Class.forName(entrypoints.getAsJsonArray("client").get(0).getAsString())));
        assertTrue(ModMenuApi.class.isAssignableFrom(
                Class.forName(entrypoints.getAsJsonArray("modmenu").get(0).getAsString())));
        // Gson writes compact JSON with no spaces, so the id can be matched as a plain substring.
        assertTrue(fabric.toString().contains("\"id\":\"ixdenex\"") && fabric.toString().contains("ixdenex.mixins.json"));
        assertTrue(resource("/META-INF/mods.toml").contains("modId = \"ixdenex\""));
        // The Forge descriptor must name the mod id, and the NeoForge one must point at the same
        // mixin config.
        assertTrue(resource("/META-INF/neoforge.mods.toml").contains("config = \"ixdenex.mixins.json\""));
    }
}
