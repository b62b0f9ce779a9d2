package dev.ixdenex.client.render;

/** Streams vertices into a {@link Gpu#mesh} build. */
public interface MeshWriter {
    /**
     * Position-only form, matching the untextured vertex format. The other form also writes uv and
     * color.
     */
    void vertex(float x, float y, float z);

    void vertex(float x, float y, float z, float u, float v, float red, float green, float blue, float alpha);
}
