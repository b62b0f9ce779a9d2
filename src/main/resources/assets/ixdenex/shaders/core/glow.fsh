#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

in vec2 texCoord;
in vec4 vertexColor;

out vec4 fragColor;

// A soft round glow in the layer's colour; its alpha is the strength.
void main() {
    float r = length(texCoord);
    float light = exp(-r * r * 14.0) + 0.25 * exp(-r * r * 3.0);
    light *= smoothstep(1.0, 0.8, r) * ColorModulator.a;
    fragColor = vec4(ColorModulator.rgb * vertexColor.rgb * light, 1.0);
}
