#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// Multiplied over the sky: 1 leaves it as it was. ColorModulator: the sun's direction and the strength;
// TextureMat[0]: atmosphere on, sunsets on.
in vec3 direction;

out vec4 fragColor;

void main() {
    vec3 d = normalize(direction);
    vec3 sun = ColorModulator.xyz;
    float strength = ColorModulator.w;
    float day = smoothstep(-0.1, 0.3, sun.y);
    // A deeper blue overhead by day.
    vec3 shade = mix(vec3(1.0), vec3(0.80, 0.88, 1.0), TextureMat[0].x * day * smoothstep(0.0, 1.0, d.y));
    // At sunset the sky away from the sun dims toward dusk.
    float low = exp(-sun.y * sun.y * 25.0);
    float away = 0.5 - 0.5 * dot(normalize(vec3(d.x, 0.0, d.z) + 1e-4), normalize(vec3(sun.x, 0.0, sun.z) + 1e-4));
    shade *= mix(vec3(1.0), vec3(0.75, 0.72, 0.88), TextureMat[0].y * low * away);
    fragColor = vec4(mix(vec3(1.0), shade, strength), 1.0);
}
