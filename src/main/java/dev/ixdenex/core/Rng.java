package dev.ixdenex.core;

// A tiny self-contained SplitMix64 generator so every random decision in the
// sky is a pure function of a seed, with no platform RNG involved.
public final class Rng {

    private long state;

    public Rng(long seed) {
        this.state = seed;
    }

    // stateless avalanche; used to hash integers into well-mixed 64-bit values
    public static long mix(long z) {
        // SplitMix64 finaliser. Long multiplication wraps on overflow, which the mixing relies on.
        z = (z ^ (z >>> 30)) * 0xbf58476d1ce4e5b9L;
        z = (z ^ (z >>> 27)) * 0x94d049bb133111ebL;
        return z ^ (z >>> 31);
    }

    // a deterministic value in [0,1) keyed by an integer — cheap per-night/per-source draws
    public static double unit(long key) {
        // The top 53 bits of the mixed value, scaled by 2^-53, give a double in [0,1).
        return (mix(key * 0x9E3779B97F4A7C15L + 0x632BE59BD9B4E019L) >>> 11) * (1.0 / (1L << 53));
    }

    public long nextLong() {
        // Java's 64-bit addition wraps, so the state cycles through all 2^64 values.
        state += 0x9E3779B97F4A7C15L;
        return mix(state);
    }

    public float nextFloat() {
        // The top 24 bits fit a float mantissa exactly, so the result is in [0,1) and never 1.0.
        return (nextLong() >>> 40) * (1.0f / (1 << 24));
    }

    public float range(float min, float max) {
        return min + (max - min) * nextFloat();
    }

    /** Standard-normal sample (Box-Muller) for Gaussian data such as galactic latitude. */
    public double gaussian() {
        // The clamp keeps log finite when nextFloat returns 0.
        double u = Math.max(1e-9, nextFloat());
        double v = nextFloat();
        return Math.sqrt(-2.0 * Math.log(u)) * Math.cos(2.0 * Math.PI * v);
    }

    // uniform point on the unit sphere
    public float[] unitVector() {
        // A uniform z with a uniform angle is uniform on the sphere. The free coordinate here is
        // index 2, not y.
        float z = range(-1, 1);
        float a = range(0, (float) (Math.PI * 2));
        float r = (float) Math.sqrt(1 - z * z);
        return new float[] { r * (float) Math.cos(a), r * (float) Math.sin(a), z };
    }
}
