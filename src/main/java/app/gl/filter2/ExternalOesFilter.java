/*
 * Applies the same opacity and edge-fade shading as the plain filter but reads an external OES
 * texture through samplerExternalOES. setViewport pins the origin to 0,0 and keeps the size for
 * the texSize uniform. bind always sends antiAliasingEnabled as 0, so the fade branch in this
 * shader never runs for this class.
 */
package app.gl.filter2;

public final class ExternalOesFilter extends SingleInputFilter {
    public int texWidth;
    public int texHeight;
    public float opacity = 1.0f;

    public ExternalOesFilter() {
        // The #extension line comes first in the source, as GLSL ES requires for extension
        // directives, so that samplerExternalOES can be declared.
        super(
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +

                        "varying vec2 textureCoordinate;\n" +

                        "uniform samplerExternalOES inputImageTexture;\n" +
                        "uniform float opacity;\n" +
                        "uniform vec2 texSize;\n" +

                        "uniform int antiAliasingEnabled;" +

                        "void main() {\n" +
                        "     vec4 color;\n" +
                        "     if (antiAliasingEnabled == 1) {" +

                        "         vec4 pos = vec4(0.0, 0.0, 1.0, 1.0);\n" +
                        "         float pct = smoothstep(pos.x, pos.x + 5.0/texSize.x, textureCoordinate.x) * smoothstep(pos.y, pos.y + 5.0/texSize.y, textureCoordinate.y) * smoothstep(pos.x, pos.x + 5.0/texSize.x, 1.0 - textureCoordinate.x) * smoothstep(pos.y, pos.y + 5.0/texSize.y, 1.0 - textureCoordinate.y);\n" +
                        "         color = mix(vec4(0.0), texture2D(inputImageTexture, textureCoordinate), pct);\n" +


                        "     } else {\n" +
                        "         color = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "     }" +

                        "     gl_FragColor = color * opacity;\n" +
                        "}");
    }

    @Override
    public void setViewport(int originX, int originY, int width, int height) {
        // Whatever origin is passed in, drawing starts at 0,0.
        super.setViewport(0, 0, width, height);
        this.texWidth = width;
        this.texHeight = height;
    }

    @Override
    public void load() {

    }

    @Override
    public void prepareDraw() {

    }

    @Override
    public void bind() {
        super.bind();
        setFloat("opacity", opacity);
        // Always sent as 0; no field changes it.
        setInt("antiAliasingEnabled", 0);
        setVec2("texSize", texWidth, texHeight);
    }
}
