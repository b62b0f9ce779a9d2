package dev.ixdenex.client;

import java.lang.reflect.Method;

/** Optional mods, looked up by name so their absence is no error. */
public final class Compat {
    private static final Object IRIS;
    private static final Method SHADER_PACK_IN_USE;

    static {
        Object iris = null;
        Method inUse = null;
        try {
            Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            iris = api.getMethod("getInstance").invoke(null);
            inUse = api.getMethod("isShaderPackInUse");
        } catch (ReflectiveOperationException | LinkageError e) {
            // No Iris: never a shader pack.
        }
        IRIS = iris;
        SHADER_PACK_IN_USE = inUse;
    }

    private Compat() {}

    /** True when Iris is present and reports a shader pack in use. */
    public static boolean shaderPackInUse() {
        if (SHADER_PACK_IN_USE == null) return false;
        try {
            return (Boolean) SHADER_PACK_IN_USE.invoke(IRIS);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
