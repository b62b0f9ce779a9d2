#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// One bird seen from below: across its wings -1..1, up -1..1. ColorModulator: the wing beat (-1..1), the alpha.
in vec2 texCoord;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    float x = abs(texCoord.x);
    // Wings bend up and down with the beat, thinning toward the tips.
    float wing = texCoord.y - ColorModulator.x * 0.55 * x + 0.15 * x * x;
    float thickness = mix(0.16, 0.03, x);
    float shape = smoothstep(thickness, thickness * 0.5, abs(wing)) * step(x, 0.95);
    shape = max(shape, smoothstep(0.2, 0.12, length(texCoord * vec2(1.0, 1.6))));
    float alpha = shape * ColorModulator.y;
    if (alpha < 0.01) {
        discard;
    }
    fragColor = vec4(vec3(0.07, 0.07, 0.09), alpha);
}
