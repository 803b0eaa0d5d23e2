/*
 * Builds a bokeh shader program from a shared vertex shader and a fragment shader chosen by flag.
 * Flags 1 to 4 select the heart, octagon, star and spin shaders, and every other value, 0
 * included, falls back to the circle shader.
 */
package app.blur2;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import app.clicks.AppUtils;

public final class BokehBlurProgram extends BokehProgram {

    public BokehBlurProgram(int flag) {
        super(AppUtils.readRawResource(App.context, R.raw.vs_bokeh),
                AppUtils.readRawResource(App.context, getBokehFsRes(flag)));
    }

    private static int getBokehFsRes(int mode) {

        if (mode == 1) {
            return R.raw.bokeh_blur_heart_fs;
        } else if (mode == 2) {
            return R.raw.bokeh_blur_octagon_fs;
        } else if (mode == 3) {
            return R.raw.bokeh_blur_star;
        } else if (mode == 4) {
            return R.raw.spin_blur;
        }

        return R.raw.bokeh_blur_circle_fs;
    }
}
