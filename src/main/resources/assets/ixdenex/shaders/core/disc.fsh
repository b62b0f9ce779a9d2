#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// The sun or the moon. ColorModulator: colour and alpha; TextureMat[0]: 1 for the moon, its phase (0 full, 0.5 new).
in vec2 texCoord;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    float r = length(texCoord);
    float disc = smoothstep(0.5, 0.46, r);
    float light;
    if (TextureMat[0].x < 0.5) {
        light = disc + 0.5 * exp(-r * r * 6.0);
    } else {
        // Light the moon's sphere from the side its phase puts the sun on.
        float phase = TextureMat[0].y * 6.28318;
        vec2 p = texCoord / 0.5;
        vec3 normal = vec3(p, sqrt(max(0.0, 1.0 - dot(p, p))));
        float lit = smoothstep(-0.05, 0.05, dot(normal, vec3(sin(phase), 0.0, cos(phase))));
        light = disc * (0.06 + 0.94 * lit) + 0.15 * exp(-r * r * 8.0) * (0.5 + 0.5 * cos(phase));
    }
    float alpha = clamp(light, 0.0, 1.0) * ColorModulator.a;
    if (alpha < 0.005) {
        discard;
    }
    fragColor = vec4(ColorModulator.rgb, alpha);
}
