#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

in vec3 direction;

out vec4 fragColor;

// Galaxy.NORMAL and the galactic centre at CORE_ANGLE in the plane's frame, as in dev.ixdenex.core.Galaxy.
const vec3 NORMAL = vec3(0.35, 0.30, 0.887) / length(vec3(0.35, 0.30, 0.887));
const float CORE_ANGLE = 5.34;

// Cheap smooth mottling from a direction.
float mottle(vec3 d, float scale) {
    return 0.5 + 0.25 * sin(d.x * scale + sin(d.y * scale * 1.7)) + 0.25 * sin(d.z * scale * 1.3 + sin(d.x * scale * 0.9));
}

void main() {
    vec3 d = normalize(direction);
    float brightness = ColorModulator.x;
    float strength = ColorModulator.y;
    float nebulae = ColorModulator.z;
    vec3 e1 = normalize(cross(vec3(0.0, 1.0, 0.0), NORMAL));
    vec3 e2 = cross(NORMAL, e1);
    vec3 core = cos(CORE_ANGLE) * e1 + sin(CORE_ANGLE) * e2;

    float latitude = dot(d, NORMAL);
    float bulge = exp((dot(d, core) - 1.0) * 5.0);
    float band = exp(-latitude * latitude * (60.0 - 35.0 * bulge)) * (0.55 + 0.45 * mottle(d, 23.0));
    // The dark dust lane along the plane.
    band *= 1.0 - 0.55 * exp(-latitude * latitude * 900.0) * mottle(d, 41.0);
    vec3 light = (vec3(0.62, 0.70, 0.95) * band + vec3(1.0, 0.82, 0.60) * bulge * band) * strength * 0.35;

    // Glowing clouds along the band.
    float clouds = pow(mottle(d, 9.0), 6.0) * exp(-latitude * latitude * 120.0);
    light += nebulae * clouds * mix(vec3(0.9, 0.25, 0.4), vec3(0.3, 0.5, 1.0), mottle(d, 5.0)) * 0.25;

    fragColor = vec4(light * brightness, 1.0);
}
