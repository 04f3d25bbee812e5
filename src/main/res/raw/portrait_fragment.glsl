precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 singleStepOffset;
uniform float params;

// Portrait smoothing: blends the pixel with the average of its four neighbours, by params.
void main() {
    vec4 centre = texture2D(inputImageTexture, textureCoordinate);
    vec4 sum = texture2D(inputImageTexture, textureCoordinate + vec2(singleStepOffset.x, 0.0));
    sum += texture2D(inputImageTexture, textureCoordinate - vec2(singleStepOffset.x, 0.0));
    sum += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, singleStepOffset.y));
    sum += texture2D(inputImageTexture, textureCoordinate - vec2(0.0, singleStepOffset.y));
    gl_FragColor = mix(centre, sum / 4.0, clamp(params, 0.0, 1.0));
}
