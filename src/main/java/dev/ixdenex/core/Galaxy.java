package dev.ixdenex.core;

/** The Milky Way band: a great circle with a bright core. */
public final class Galaxy {

    /** Unit normal of the galactic plane. */
    public static final float[] NORMAL = Vec.normalize(Vec.of(0.35f, 0.30f, 0.887f));

    /**
     * Cross product with straight up. This needs NORMAL not to be vertical. E1, E2 and NORMAL form
     * a right-handed frame.
     */
    public static final float[] E1 = Vec.normalize(Vec.cross(Vec.of(0, 1, 0), NORMAL));
    public static final float[] E2 = Vec.cross(NORMAL, E1);

    /** Angle of the galactic centre in the plane's frame, in radians. */
    public static final float CORE_ANGLE = 5.34f;
    public static final float[] CORE = Vec.normalize(
        Vec.add(Vec.scale(E1, (float) Math.cos(CORE_ANGLE)), Vec.scale(E2, (float) Math.sin(CORE_ANGLE)))
    );

    private Galaxy() {
    }

    /** A direction on the galactic great circle at the given longitude, lifted/dipped by latitude. */
    public static float[] inPlane(float longitude, float latitude) {
        // cos and sin of latitude split a unit length between the band and the normal, so latitude
        // 0 lies exactly on the great circle.
        float inPlane = (float) Math.cos(latitude);
        float[] around = Vec.add(
            Vec.scale(E1, (float) Math.cos(longitude) * inPlane),
            Vec.scale(E2, (float) Math.sin(longitude) * inPlane)
        );
        return Vec.normalize(Vec.axpy(around, (float) Math.sin(latitude), NORMAL));
    }

    /**
     * Brightness multiplier (0..1) for the galactic bulge at a sky direction, peaked sharply around
     * the galactic centre.
     */
    public static float bulge(float[] direction) {
        // Gives 1 at the core, e^-5 ≈ 0.0067 at 90 degrees from it, and e^-10 ≈ 4.5e-5 at the
        // opposite point.
        return (float) Math.exp((Vec.dot(direction, CORE) - 1f) * 5.0f);
    }
}
