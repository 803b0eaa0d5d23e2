/*
 * Directional blur program that adds an isHorizontal switch to the base uniforms. The switch is
 * sent to the shader as 1 or 0 after the base values.
 */
package app.blur2;

import android.opengl.GLES20;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;

import app.clicks.AppUtils;

public final class DirectionalBlurProgram extends BokehProgram {

    public DirectionalBlurProgram() {
        super(AppUtils.readRawResource(App.context, R.raw.vs_bokeh), AppUtils.readRawResource(App.context, R.raw.directional_blur));
    }

    public boolean horizontal = true;

    public int horizontalLocation;

    @Override
    public void onInit() {
        // The super calls keep the radius, light, angle and type uniforms working alongside the
        // new one.
        super.onInit();
        horizontalLocation = GLES20.glGetUniformLocation(program, "isHorizontal");
    }

    @Override
    public void onDraw() {
        super.onDraw();
        if (horizontalLocation > -1)
            GLES20.glUniform1i(horizontalLocation, horizontal ? 1 : 0);
    }
}
