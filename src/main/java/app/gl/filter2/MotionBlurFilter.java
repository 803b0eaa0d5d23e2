/*
 * A two-input filter with a fragment shader loaded from an asset. bind sends every parameter field
 * below as a uniform after the base class has set the matrices and texture coordinates, so values
 * changed between draws take effect on the next bind.
 */
package app.gl.filter2;

import com.prilaren.utils.EncryptShaderUtil;

public final class MotionBlurFilter extends TwoInputFilter {

    public MotionBlurFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("shader/motion_blur.glsl"));
    }

    /**
     * The array fields are final, so callers change their elements rather than the arrays
     * themselves.
     */
    public final float[] texSize = new float[2];
    public final float[] texPos = new float[2];
    public float texRotate = 0;
    public final float[] direction = new float[]{0, 0};
    public float progress;
    public float moveAcc = 1;
    public float angleAcc = 1;
    public float scaleAcc = 1;
    public float opacity = 1;

    public final float[] canvasSize = new float[2];
    public final float[] realBlurTargetPos = new float[2];
    public final float[] realBlurTargetSize =  new float[2];

    @Override
    public void bind() {
        super.bind();
        // fade is always sent as 0; no field controls it.
        setFloat("fade", 0);
        setFloat("progress", progress);
        setVec2("texSize", texSize[0], texSize[1]);
        setVec2("texPos", texPos[0], texPos[1]);
        setFloat("texRotate", texRotate);
        setVec2("direction", direction[0], direction[1]);
        setFloat("moveAcc", moveAcc);
        setFloat("angleAcc", angleAcc);
        setFloat("scaleAcc", scaleAcc);
        setFloat("opacity", opacity);
        setVec2("canvasSize", canvasSize[0], canvasSize[1]);
        setVec2("realBlurTargetPos", realBlurTargetPos[0], realBlurTargetPos[1]);
        setVec2("realBlurTargetSize", realBlurTargetSize[0], realBlurTargetSize[1]);
    }
}
