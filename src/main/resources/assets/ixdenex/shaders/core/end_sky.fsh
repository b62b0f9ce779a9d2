#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

in vec3 direction;

out vec4 fragColor;

void main() {
    vec3 d = normalize(direction);
    float brightness = ColorModulator.x;
    float time = ColorModulator.y;
    // Slow purple veils drifting across the void.
    float veil = 0.5 + 0.5 * sin(d.x * 4.0 + time * 0.02 + sin(d.z * 3.0 - time * 0.015));
    veil *= 0.5 + 0.5 * sin(d.y * 5.0 - time * 0.01 + sin(d.x * 2.5));
    vec3 color = mix(vec3(0.10, 0.03, 0.18), vec3(0.45, 0.20, 0.60), veil);
    fragColor = vec4(color * veil * 0.35 * brightness, 1.0);
}
