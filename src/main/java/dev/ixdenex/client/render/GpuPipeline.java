package dev.ixdenex.client.render;

/** A shader-backed draw pipeline, built lazily on first use. */
public final class GpuPipeline {
    public enum Blend {ADDITIVE, MULTIPLY, TRANSLUCENT, PREMULTIPLIED}

    /** True while drawing in overlay mode; selects the overlay variant of each pipeline. */
    public static boolean overlay;
    public final String name;
    public final String vertex;
    public final String fragment;
    public final boolean textured;
    public final Blend blend;
    /**
     * Cached pipeline variants, built lazily by Gpu: handle for normal drawing and overlayHandle
     * for overlay drawing.
     */
    public Object handle;
    public Object overlayHandle;
    public boolean failed;

    public GpuPipeline(String name, String vertex, String fragment, boolean textured, Blend blend) {
        this.name = name;
        this.vertex = vertex;
        this.fragment = fragment;
        this.textured = textured;
        this.blend = blend;
    }
}
