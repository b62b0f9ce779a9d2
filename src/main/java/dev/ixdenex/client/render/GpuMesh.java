package dev.ixdenex.client.render;

/** A static vertex mesh uploaded to a GPU buffer. */
public final class GpuMesh {
    public final String name;
    public final boolean textured;
    public final int vertices;
    /**
     * Holds the GPU buffer set by Gpu.mesh. It is null before upload and after Gpu.close.
     */
    public Object handle;

    public GpuMesh(String name, boolean textured, int vertices) {
        this.name = name;
        this.textured = textured;
        this.vertices = vertices;
    }
}
