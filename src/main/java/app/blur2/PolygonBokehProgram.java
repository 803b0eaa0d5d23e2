/*
 * Polygon bokeh program that adds a float uStar and an integer uCount uniform to the base set.
 * BokehFilter copies starFactor and starCount into them in mode 3.
 */
package app.blur2;

import android.opengl.GLES20;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;

import app.clicks.AppUtils;

public final class PolygonBokehProgram extends BokehProgram {
    public float starFactor = 0.3f;
    public int count = 5;

    public int starLocation;
    public int countLocation;

    public PolygonBokehProgram() {
        super(AppUtils.readRawResource(App.context, R.raw.vs_bokeh), AppUtils.readRawResource(App.context, R.raw.bokeh_blur_polygon_fs));
    }

    @Override
    public void onInit() {
        super.onInit();
        starLocation = GLES20.glGetUniformLocation(program, "uStar");
        countLocation = GLES20.glGetUniformLocation(program, "uCount");
    }

    @Override
    public void onDraw() {
        super.onDraw();
        // These are uploaded without a -1 check. OpenGL ES ignores glUniform calls at location -1,
        // so a shader without these uniforms is unaffected.
        GLES20.glUniform1f(starLocation, starFactor);
        GLES20.glUniform1i(countLocation, count);
    }
}
