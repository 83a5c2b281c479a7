// Vertex shader of SquareRender's textured quad; effect fragment shaders pair with it.
// vPosition: the quad corner; aTexCoord: (0,0) at drawRect's min corner to (1,1) at its max;
// uMVPMatrix: quad to clip space; uTexRect: (x, y, width, height) of the sampled part of the
// texture. Fragment shaders read vTexCoord and the uniforms sTexture (sampler2D) and uAlpha (float).
attribute vec4 vPosition;
attribute vec2 aTexCoord;
uniform mat4 uMVPMatrix;
uniform vec4 uTexRect;
varying vec2 vTexCoord;

void main() {
    gl_Position = uMVPMatrix * vPosition;
    vTexCoord = uTexRect.xy + aTexCoord * uTexRect.zw;
}
