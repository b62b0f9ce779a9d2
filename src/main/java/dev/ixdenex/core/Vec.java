package dev.ixdenex.core;

/** Small float[3] vector helpers for directions on the sky sphere. */
public final class Vec {

    private Vec() {
    }

    public static float[] of(float x, float y, float z) {
        return new float[] { x, y, z };
    }

    public static float[] add(float[] a, float[] b) {
        return of(a[0] + b[0], a[1] + b[1], a[2] + b[2]);
    }

    public static float[] sub(float[] a, float[] b) {
        return of(a[0] - b[0], a[1] - b[1], a[2] - b[2]);
    }

    public static float[] scale(float[] a, float s) {
        return of(a[0] * s, a[1] * s, a[2] * s);
    }

    public static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    public static float[] cross(float[] a, float[] b) {
        return of(a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]);
    }

    public static float[] normalize(float[] a) {
        return scale(a, 1f / (float) Math.sqrt(dot(a, a)));
    }

    /** x + a·y. */
    public static float[] axpy(float[] x, float a, float[] y) {
        return of(x[0] + a * y[0], x[1] + a * y[1], x[2] + a * y[2]);
    }

    /** A unit vector at right angles to v. */
    public static float[] anyPerpendicular(float[] v) {
        // Cross with the axis least aligned with v, so the result never degenerates.
        float[] axis = Math.abs(v[0]) < 0.9f * (float) Math.sqrt(dot(v, v)) ? of(1, 0, 0) : of(0, 1, 0);
        return normalize(cross(v, axis));
    }

    /** The unit tangent at p on the sphere that points away from the direction {@code from}. */
    public static float[] tangentAway(float[] p, float[] from) {
        return normalize(axpy(scale(p, dot(p, from)), -1, from));
    }
}
