/*
 * Draws the input texture scaled by opacity and, when antiAliasingEnabled is true, fades it toward
 * transparent black near every edge of the texture coordinate range. bind sets the filter's three
 * uniforms after the base class has set the matrices and coordinates. load and prepareDraw do
 * nothing here.
 */
package app.gl.filter2;

public class AntiAliasedFilter extends SingleInputFilter {
    public float opacity = 1.0f;
    public boolean antiAliasingEnabled = false;
    public AntiAliasedFilter() {
        // The fade weight is the product of four smoothstep ramps, one per edge, each 5/texSize
        // wide, so a pixel keeps its full colour only when it is away from all four edges.
        super("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float opacity;\n" +
                "uniform vec2 texSize;\n" +
                "uniform int antiAliasingEnabled;" +
                "vec4 antiAliasing2D(sampler2D tex, vec2 uv, vec2 parent, vec4 pos) {\n" +
                "    float pct = smoothstep(pos.x, pos.x + 5.0/parent.x, uv.x) * smoothstep(pos.y, pos.y + 5.0/parent.y, uv.y) * smoothstep(pos.x, pos.x + 5.0/parent.x, 1.0 - uv.x) * smoothstep(pos.y, pos.y + 5.0/parent.y, 1.0 - uv.y);\n" +
                "//    pct *= (smoothstep(0.0, 3.0/parent.x, pos.x) * smoothstep(0.0, 3.0/parent.y, pos.y) * smoothstep(0.0, 3.0/parent.x, 1.0 - pos.x) * smoothstep(0.0, 3.0/parent.y, 1.0 - pos.y));\n" +
                "    return mix(vec4(0.0), texture2D(tex, uv), pct);\n" +
                "}" +
                "void main() {\n" +
                "     vec4 color;\n" +
                "     if (antiAliasingEnabled == 1) {" +
                "         color = antiAliasing2D( inputImageTexture, textureCoordinate, texSize, vec4(0.0, 0.0, 1.0, 1.0));\n" +
                "     } else {\n" +
                "         color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     }" +
                "     gl_FragColor = color * opacity;\n" +
                "}");
    }

    @Override
    public final void load() {

    }

    @Override
    public final void unload() {
        super.unload();
    }

    @Override
    public final void prepareDraw() {

    }

    @Override
    public void bind() {
        super.bind();
        setFloat("opacity", opacity);
        // The shader compares an int uniform with 1, so the boolean is sent as 1 or 0.
        setInt("antiAliasingEnabled", antiAliasingEnabled ? 1:0);
        // texSize is the viewport size, so the fade spans 5 viewport pixels: a width of 500 gives
        // a ramp of 0.01 in u, and u = 0.005 gets weight 0.5.
        setVec2("texSize", viewport.width, viewport.height);
    }


    /**
     * Takes a different fragment shader, but bind still sends opacity, antiAliasingEnabled and
     * texSize to it.
     */
    public AntiAliasedFilter(String fs) {
        super(fs);
    }
}
