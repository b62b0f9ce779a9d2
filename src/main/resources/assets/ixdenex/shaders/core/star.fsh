#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// The quad spans -reach..reach; the vertex alpha is the star's twinkle phase.
in vec2 texCoord;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    float fade = ColorModulator.x;
    float twinkle = ColorModulator.y;
    float time = ColorModulator.z;
    float spikes = ColorModulator.w;
    float r = length(texCoord);
    float light = exp(-r * r * 5.0);
    // Four thin diffraction spikes on the brighter stars.
    light += spikes * 0.45 * (exp(-abs(texCoord.x) * 22.0) + exp(-abs(texCoord.y) * 22.0)) * exp(-r * 1.4);
    float flicker = 0.5 + 0.5 * sin(time * 5.0 + vertexColor.a * 25.1327);
    light *= (1.0 - twinkle * 0.6 * flicker) * fade;
    if (light < 0.002) {
        discard;
    }
    fragColor = vec4(vertexColor.rgb * light, 1.0);
}
