#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// Along the segment 0..1, across it -1..1.
in vec2 texCoord;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    float across = 1.0 - texCoord.y * texCoord.y;
    // Leave a gap at each end so the stars themselves stay clear.
    float ends = smoothstep(0.0, 0.12, texCoord.x) * smoothstep(1.0, 0.88, texCoord.x);
    fragColor = vec4(vertexColor.rgb * across * ends * ColorModulator.x, 1.0);
}
