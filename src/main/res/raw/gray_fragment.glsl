precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// Rec. 709 luma weights.
const vec3 luminanceWeights = vec3(0.2125, 0.7154, 0.0721);

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float luminance = dot(color.rgb, luminanceWeights);
    gl_FragColor = vec4(vec3(luminance), color.a);
}
