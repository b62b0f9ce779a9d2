#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

in vec3 curtain;

out vec4 fragColor;

void main() {
    float level = ColorModulator.x;
    float time = ColorModulator.y;
    float along = curtain.x;
    float up = curtain.y;
    // TextureMat holds the palette: the curtain's foot, middle and crown.
    vec3 color = up < 0.5
        ? mix(TextureMat[0].rgb, TextureMat[1].rgb, up * 2.0)
        : mix(TextureMat[1].rgb, TextureMat[2].rgb, up * 2.0 - 1.0);
    // Vertical rays that shimmer along the band.
    float rays = 0.55 + 0.45 * sin(along * 140.0 + time * 0.7 + sin(along * 31.0 - time * 0.2) * 3.0);
    float foot = smoothstep(0.0, 0.08, up);
    float crown = pow(1.0 - up, 1.6);
    float ends = smoothstep(0.0, 0.15, along) * smoothstep(1.0, 0.85, along);
    float light = rays * foot * crown * ends * level * (0.35 / (1.0 + curtain.z * 0.4));
    fragColor = vec4(color * light, 1.0);
}
