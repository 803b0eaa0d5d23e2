/*
 * A two-input GL filter that draws its second texture over the first, scaled by an opacity
 * uniform.
 */
package app.render2;

import app.gl.filter2.TwoInputFilter;

public final class OpacityOverlayFilter extends TwoInputFilter {

	/**
	 * With premultiplied colours this computes base times (1 - overlay alpha) plus overlay, so an
	 * opaque overlay replaces the base and a transparent one leaves it unchanged.
	 */
	private final static String FRAGMENT_SHADER =
			"precision highp float;\n" +
			"\n" +
			"varying highp vec2 textureCoordinate;\n" +
			"varying highp vec2 textureCoordinate2;\n" +
			"\n" +
			"uniform sampler2D inputImageTexture;\n" +
			"uniform sampler2D inputImageTexture2;\n" +
			"\n" +
			"uniform float opacity;\n" +
			"\n" +
			"void main()\n" +
			"{\n" +
			"    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
			"    vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2) * opacity;\n" +
			"\n" +
			"    gl_FragColor = base + overlay - base * overlay.a;" +
			"}";
	public float opacity = 1.0f;


	public OpacityOverlayFilter() {
		super(FRAGMENT_SHADER);
	}


	@Override
	public void load() {
		// 无需额外加载
	}

	@Override
	public void unload() {
		super.unload();
	}

	@Override
	public void bind() {
		super.bind();
		// The opacity uniform is uploaded on each bind, so a change to the field takes effect on
		// the next draw.
		setFloat("opacity", opacity);
	}
}
