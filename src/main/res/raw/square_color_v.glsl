// Vertex shader of SquareRender's plain colour quad.
attribute vec4 vPosition;
uniform mat4 uMVPMatrix;

void main() {
    gl_Position = uMVPMatrix * vPosition;
}
