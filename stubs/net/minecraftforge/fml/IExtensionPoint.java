// Stand-in for Forge (net.minecraftforge.fml.IExtensionPoint).
package net.minecraftforge.fml;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

public interface IExtensionPoint {
    /** What the mod asks of the other side's version; IGNORESERVERONLY: nothing, a client-only mod. */
    record DisplayTest(Supplier<String> suppliedVersion, BiPredicate<String, Boolean> remoteVersionTest)
            implements IExtensionPoint {
        /**
         * This text differs from Forge's constant, so compare against the constant, never its
         * text.
         */
        public static final String IGNORESERVERONLY = "ignore server only";
    }
}
