// The camera preview's quad: position is bound (x, y in -1..1); the texture coordinate follows
// from it, turned by uOrientationM and mapped by the camera's uTransformM.
attribute vec4 position;

uniform mat4 uOrientationM;
uniform mat4 uTransformM;

varying vec2 textureCoordinate;

void main()
{
    gl_Position = position;
    textureCoordinate = (uTransformM * ((uOrientationM * position + 1.0) * 0.5)).xy;
}
