package dev.ixdenex.core;

import java.util.List;

/** Deep-sky objects: a handful of galaxy billboards at fixed sky directions. */
public final class DeepSky {

    /**
     * Morphology is stored as a float. These three are the only kind values the catalogue uses.
     */
    public static final float SPIRAL = 0.0f;
    public static final float LOOSE_SPIRAL = 0.45f;
    public static final float ELLIPTICAL = 1.0f;

    /** One galaxy: a sky direction, angular size, in-plane rotation, face-on tilt, morphology and colour. */
    public record Object(float[] direction, float size, float rotation, float tilt, float kind,
                         float red, float green, float blue) {
    }

    /** The sky's deep-sky objects. */
    public static final List<Object> GALAXIES = List.of(
        new Object(Vec.normalize(Vec.of(-0.15f, -0.80f, -0.58f)), 7.5f, 0.6f, 0.36f, SPIRAL, 1.0f, 0.95f, 0.90f),
        new Object(Vec.normalize(Vec.of(0.72f, -0.62f, 0.30f)), 3.6f, 1.9f, 0.85f, LOOSE_SPIRAL, 0.90f, 0.95f, 1.0f),
        new Object(Vec.normalize(Vec.of(-0.62f, -0.68f, 0.38f)), 3.0f, 0.2f, 0.18f, SPIRAL, 0.85f, 0.90f, 1.0f),
        new Object(Vec.normalize(Vec.of(0.28f, -0.42f, -0.86f)), 2.4f, 1.1f, 0.70f, ELLIPTICAL, 1.0f, 0.90f, 0.78f),
        new Object(Vec.normalize(Vec.of(-0.88f, -0.20f, -0.42f)), 2.8f, 2.6f, 0.55f, LOOSE_SPIRAL, 0.95f, 0.92f, 1.0f)
    );

    private DeepSky() {
    }

    /**
     * The four world-space corners of a galaxy billboard, perpendicular to the object's direction.
     * The second axis is scaled by the tilt, so an edge-on galaxy (tilt near 0) collapses into a
     * thin streak while a face-on one (tilt 1) keeps its full spread.
     */
    public static float[][] corners(Object object, float distance) {
        // The billboard sits at the given distance along the object's direction.
        float[] center = Vec.scale(object.direction(), distance);
        float[] u = Vec.anyPerpendicular(object.direction());
        float[] w = Vec.cross(object.direction(), u);
        float cos = (float) Math.cos(object.rotation());
        float sin = (float) Math.sin(object.rotation());
        // rotated basis, squashed along the second axis by the face-on tilt
        float[] au = Vec.add(Vec.scale(u, cos), Vec.scale(w, sin));
        float[] av = Vec.add(Vec.scale(u, -sin), Vec.scale(w, cos));
        float[] eu = Vec.scale(au, object.size());
        // Only the second axis is squashed: tilt 0.18 leaves the quad 18% as tall as it is wide,
        // and tilt 0 gives zero height.
        float[] ev = Vec.scale(av, object.size() * object.tilt());
        // Corners go around the quad in order (-u-v, +u-v, +u+v, -u+v). Reordering them would give
        // a self-crossing quad. Each half-extent along au is size.
        return new float[][] {
            Vec.sub(Vec.sub(center, eu), ev),
            Vec.add(Vec.sub(center, ev), eu),
            Vec.add(Vec.add(center, eu), ev),
            Vec.sub(Vec.add(center, ev), eu)
        };
    }
}
