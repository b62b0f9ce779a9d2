#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// The 42 degree bow (and a faint 51 degree one) around its centre. ColorModulator: the centre and the strength.
// Premultiplied alpha.
in vec3 direction;

out vec4 fragColor;

vec3 spectrum(float t) {
    return clamp(vec3(1.5 - abs(t - 1.0) * 2.2, 1.5 - abs(t - 0.55) * 2.6, 1.5 - abs(t - 0.1) * 2.6), 0.0, 1.0);
}

void main() {
    vec3 d = normalize(direction);
    float angle = degrees(acos(clamp(dot(d, ColorModulator.xyz), -1.0, 1.0)));
    // Violet inside, red outside; the secondary bow is reversed.
    float primary = (angle - 40.5) / 2.5;
    float secondary = (53.5 - angle) / 3.5;
    vec3 color = vec3(0.0);
    float alpha = 0.0;
    if (primary >= 0.0 && primary <= 1.0) {
        float edge = sin(primary * 3.14159);
        color = spectrum(primary) * edge;
        alpha = 0.45 * edge;
    } else if (secondary >= 0.0 && secondary <= 1.0) {
        float edge = sin(secondary * 3.14159) * 0.35;
        color = spectrum(secondary) * edge;
        alpha = 0.45 * edge;
    }
    float strength = ColorModulator.w * smoothstep(-0.02, 0.05, d.y);
    fragColor = vec4(color * alpha * strength, alpha * strength);
}
