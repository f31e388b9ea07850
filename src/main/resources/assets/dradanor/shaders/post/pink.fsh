#version 330

// Grades the frame towards Tint.rgb by Tint.a, keeping each pixel's brightness.
uniform sampler2D InSampler;

layout(std140) uniform PinkConfig {
    vec4 Tint;
};

in vec2 texCoord;
out vec4 fragColor;

const vec3 LUMA = vec3(0.299, 0.587, 0.114);

void main() {
    vec4 color = texture(InSampler, texCoord);
    float brightness = dot(color.rgb, LUMA);
    float tintBrightness = max(dot(Tint.rgb, LUMA), 1.0 / 255.0);
    vec3 graded = min(Tint.rgb * (brightness / tintBrightness), vec3(1.0));
    fragColor = vec4(mix(color.rgb, graded, Tint.a), color.a);
}
