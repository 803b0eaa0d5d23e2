/*
 * Shader program whose two sources are both loaded from assets.
 */
package app.glow;

public final class WhiteOverlayProgram extends ShaderProgram {

    public WhiteOverlayProgram() {
        super(
                "effect_common_vs.glsl",
                "sharpen/white_overlay_fs.glsl",
                true
        );
    }

}
