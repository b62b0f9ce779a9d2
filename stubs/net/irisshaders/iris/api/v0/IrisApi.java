// Stand-in for the Iris API (net.irisshaders.iris.api.v0.IrisApi): no shader pack unless a test or the example
// sets one.
package net.irisshaders.iris.api.v0;

public class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();
    /** The shader pack in use, or null. */
    public String shaderPack;

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    /**
     * Here only the public field above decides this; the real Iris API has no such field.
     */
    public boolean isShaderPackInUse() {
        return shaderPack != null;
    }
}
