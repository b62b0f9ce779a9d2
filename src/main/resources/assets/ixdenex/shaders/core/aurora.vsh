#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// Per vertex: along the band (0..1), up the curtain (0..1), the stratum (0..6).
in vec3 Position;

out vec3 curtain;

void main() {
    float time = ColorModulator.y;
    float northBias = ColorModulator.z;
    float stratum = Position.z;
    // An arc across the northern sky (-z), swaying slowly; a stronger bias keeps it lower toward the north.
    float azimuth = (Position.x - 0.5) * 2.4 + (stratum - 3.0) * 0.05
        + 0.08 * sin(Position.x * 9.0 + time * 0.05 + stratum * 1.3);
    float base = mix(1.1, 0.12, northBias) + stratum * 0.025 + 0.04 * sin(Position.x * 5.0 - time * 0.03);
    float altitude = base + Position.y * (0.3 + 0.04 * sin(Position.x * 13.0 + stratum));
    vec3 sky = vec3(sin(azimuth) * cos(altitude), sin(altitude), -cos(azimuth) * cos(altitude)) * 100.0;
    gl_Position = ProjMat * ModelViewMat * vec4(sky + ModelOffset, 1.0);
    curtain = Position;
}
