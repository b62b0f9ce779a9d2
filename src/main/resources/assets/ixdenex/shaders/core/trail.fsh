#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// From the head (0) back along the tail (1), across it -1..1.
in vec2 texCoord;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    float along = texCoord.x;
    float across = texCoord.y;
    float tail = pow(1.0 - along, 1.5) * exp(-across * across * 5.0);
    float head = exp(-(along * along * 300.0 + across * across * 3.0));
    float light = (tail + head * 1.5) * ColorModulator.a;
    fragColor = vec4(mix(ColorModulator.rgb, vec3(1.0), head * 0.6) * light, 1.0);
}
