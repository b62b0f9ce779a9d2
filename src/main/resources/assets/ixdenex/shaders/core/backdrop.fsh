#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// The whole sky, in place of vanilla's. ColorModulator: the sun's direction and the rain brightness;
// TextureMat[0]: sunsets on.
in vec3 direction;

out vec4 fragColor;

void main() {
    vec3 d = normalize(direction);
    vec3 sun = ColorModulator.xyz;
    float clear = ColorModulator.w;
    float day = smoothstep(-0.25, 0.15, sun.y);
    float up = smoothstep(-0.05, 0.6, d.y);
    vec3 dayColor = mix(vec3(0.68, 0.79, 0.95), vec3(0.24, 0.45, 0.86), up);
    vec3 nightColor = mix(vec3(0.03, 0.04, 0.08), vec3(0.005, 0.008, 0.02), up);
    vec3 color = mix(nightColor, dayColor, day);
    float low = exp(-sun.y * sun.y * 20.0);
    float toward = max(dot(normalize(vec3(d.x, 0.0, d.z) + 1e-4), normalize(vec3(sun.x, 0.0, sun.z) + 1e-4)), 0.0);
    color = mix(color, vec3(0.95, 0.45, 0.2), TextureMat[0].y * low * (1.0 - up) * toward * 0.8);
    // Rain greys the sky.
    color = mix(vec3(dot(color, vec3(0.3, 0.59, 0.11))) * 0.6, color, clear);
    fragColor = vec4(color, 1.0);
}
