// Default fragment shader of SquareRender: the texture, its alpha multiplied by uAlpha.
precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D sTexture;
uniform float uAlpha;

void main() {
    vec4 color = texture2D(sTexture, vTexCoord);
    gl_FragColor = vec4(color.rgb, color.a * uAlpha);
}
