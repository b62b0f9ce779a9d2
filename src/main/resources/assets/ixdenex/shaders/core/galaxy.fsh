#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// The billboard spans -1..1; the vertex alpha is the kind: 0 spiral, 0.45 loose spiral, 1 elliptical.
in vec2 texCoord;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    float r = length(texCoord);
    float kind = vertexColor.a;
    float core = exp(-r * r * 40.0);
    float elliptical = exp(-r * r * 6.0);
    float angle = atan(texCoord.y, texCoord.x);
    float winding = mix(4.0, 2.0, kind / 0.45);
    float arms = pow(0.5 + 0.5 * cos(2.0 * (angle + log(max(r, 0.02)) * winding)), 3.0) * exp(-r * 3.0);
    float light = core + mix(arms * 0.8 + exp(-r * r * 10.0) * 0.3, elliptical, smoothstep(0.5, 1.0, kind));
    light *= smoothstep(1.0, 0.7, r) * ColorModulator.x;
    fragColor = vec4(vertexColor.rgb * light, 1.0);
}
