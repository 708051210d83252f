uniform mat4 u_mTransformation;
attribute vec4 a_Position;
attribute vec2 a_TextureCoordinates;
varying vec2 v_uv;
void main() {
    v_uv = a_TextureCoordinates;
    gl_Position = a_Position * u_mTransformation;
}
