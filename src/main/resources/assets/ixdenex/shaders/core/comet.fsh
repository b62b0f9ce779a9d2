#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// From the coma (0) along the tail (1), across it -1..1.
in vec2 texCoord;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    float strength = ColorModulator.x;
    float time = ColorModulator.y;
    float along = texCoord.x;
    float across = texCoord.y;
    float coma = exp(-(along * along * 900.0 + across * across * 40.0));
    float spread = 0.12 + 0.88 * along;
    float dust = exp(-across * across / (spread * spread) * 2.0) * pow(1.0 - along, 1.3) * smoothstep(0.0, 0.03, along);
    float ion = exp(-across * across * 400.0) * (1.0 - along) * (0.85 + 0.15 * sin(along * 40.0 - time * 2.0));
    vec3 light = vec3(1.0, 0.97, 0.9) * coma * 2.0 + vec3(1.0, 0.9, 0.75) * dust * 0.5 + vec3(0.45, 0.7, 1.0) * ion * 0.6;
    fragColor = vec4(light * strength, 1.0);
}
