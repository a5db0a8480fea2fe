/*
 * Stand-in for the skin-smoothing filter the app calls under this short name: g.a(radius) builds
 * a bilateral smoothing fragment shader over a (2 radius + 1) square of samples, g(shader, factor)
 * runs it with that distance normalization factor. Hands on to c (GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class g extends c {
    private final float factor;
    private int factorLocation;
    private int texelLocation;

    public g(String fragmentShader, float distanceNormalizationFactor) {
        super(fragmentShader);
        this.factor = distanceNormalizationFactor;
    }

    public static String a(int radius) {
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "uniform float distanceNormalizationFactor;\n"
                + "void main() {\n"
                + "  vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  vec4 sum = vec4(0.0);\n"
                + "  float weights = 0.0;\n"
                + "  for (int x = -" + radius + "; x <= " + radius + "; x++) {\n"
                + "    for (int y = -" + radius + "; y <= " + radius + "; y++) {\n"
                + "      vec4 near = texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texelSize);\n"
                + "      float w = exp(-float(x * x + y * y) / " + (2 * radius * radius) + ".0)\n"
                + "          * max(0.0, 1.0 - distance(centre, near) * distanceNormalizationFactor);\n"
                + "      sum += near * w;\n"
                + "      weights += w;\n"
                + "    }\n"
                + "  }\n"
                + "  gl_FragColor = sum / weights;\n"
                + "}\n";
    }

    @Override
    public void onInit() {
        super.onInit();
        factorLocation = android.opengl.GLES20.glGetUniformLocation(getProgram(), "distanceNormalizationFactor");
        texelLocation = android.opengl.GLES20.glGetUniformLocation(getProgram(), "texelSize");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(factorLocation, factor);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(texelLocation, new float[] {1.0f / width, 1.0f / height});
    }
}
