#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// Added over the sky. ColorModulator: the sun's direction and the strength; TextureMat[0]: atmosphere on, sunsets on.
in vec3 direction;

out vec4 fragColor;

void main() {
    vec3 d = normalize(direction);
    vec3 sun = ColorModulator.xyz;
    float strength = ColorModulator.w;
    float toward = max(dot(d, sun), 0.0);
    float up = smoothstep(-0.15, 0.1, sun.y);
    // The bright haze around the sun, and a pale band low on the horizon.
    vec3 glow = TextureMat[0].x * up * (vec3(1.0, 0.95, 0.85) * pow(toward, 24.0) * 0.35
        + vec3(0.55, 0.65, 0.8) * exp(-d.y * d.y * 30.0) * 0.06);
    // The sunset's orange band, brightest toward the sun.
    float low = exp(-sun.y * sun.y * 25.0);
    glow += TextureMat[0].y * low * exp(-max(d.y, 0.0) * 8.0) * step(-0.05, d.y)
        * mix(vec3(0.9, 0.35, 0.1), vec3(1.0, 0.6, 0.25), toward) * (0.15 + 0.45 * pow(toward, 3.0));
    fragColor = vec4(glow * strength, 1.0);
}
