#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// The 22 degree ring around the light. ColorModulator: the light's direction and the strength;
// TextureMat[0]: how coloured the ring is, how bright the sun dogs beside the light are.
in vec3 direction;

out vec4 fragColor;

void main() {
    vec3 d = normalize(direction);
    vec3 light = ColorModulator.xyz;
    float angle = acos(clamp(dot(d, light), -1.0, 1.0));
    float offset = angle - radians(22.0);
    // A sharp reddish inner edge fading out into white.
    float ring = offset < 0.0 ? exp(-offset * offset * 8000.0) : exp(-offset * 22.0);
    vec3 color = mix(vec3(1.0), mix(vec3(1.0, 0.55, 0.35), vec3(0.85, 0.9, 1.0), smoothstep(0.0, 0.06, offset)),
        TextureMat[0].x);
    float dogs = TextureMat[0].y * exp(-offset * offset * 3000.0) * exp(-(d.y - light.y) * (d.y - light.y) * 2000.0);
    fragColor = vec4(color * (ring * 0.22 + dogs * 0.8) * ColorModulator.w, 1.0);
}
