/*
 * Min/max blur program built on the default vertex shader. It adds an isMax flag and an integer
 * kernel size, both uploaded after the base uniforms, and BokehFilter sets the kernel from the
 * radius before each frame.
 */
package app.blur2;

import android.opengl.GLES20;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;

import app.clicks.AppUtils;

public final class MinMaxBlurProgram extends BokehProgram {
    public boolean isMax = true;
    public int kernel = 1;

    public int maxLocation;
    public int kernelLocation;

    public MinMaxBlurProgram() {
        super(AppUtils.readRawResource(App.context, R.raw.minmax_blur));
    }

    @Override
    public void onInit() {
        super.onInit();
        maxLocation = GLES20.glGetUniformLocation(program, "isMax");
        // The shader uniform is spelled kernal, so this lookup must keep that name.
        kernelLocation = GLES20.glGetUniformLocation(program, "kernal");
    }

    @Override
    public void onDraw() {
        super.onDraw();
        if (maxLocation > -1)
            GLES20.glUniform1i(maxLocation, isMax ? 1 : 0);
        if (kernelLocation > -1)
            GLES20.glUniform1i(kernelLocation, kernel);
    }
}
