package dev.ixdenex.core;

// One point of light on the celestial sphere, with its colour and twinkle phase as plain immutable data.
public record Star(float x, float y, float z, float size, float red, float green, float blue,
                   float phase) {

    public float[] direction() {
        // Each call returns a new array, so changes to it do not reach the star.
        return new float[] { x, y, z };
    }
}
