// Copies the camera's external (OES) texture, on texture unit 0, into the filter's input.
#extension GL_OES_EGL_image_external : require
precision mediump float;

varying vec2 textureCoordinate;

uniform samplerExternalOES inputImageTexture;

void main()
{
    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
}
