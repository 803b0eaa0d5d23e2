/*
 * Chooses one of four shader pairs from its mode argument. Modes 1, 2 and 3 load the vs_bokeh
 * vertex shader from raw resources, and any other value uses the default inline vertex shader. The
 * fragment shader is bokeh_blur_sd_circle_fs for 1, shape_blur_sd_circle for 2, zoom_blur for 3
 * and bokeh_blur_hexagonal_fs otherwise. BokehFilter passes 0, 1, 3 and 2 for its modes 0, 4, 8
 * and 11.
 */
package app.blur2;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;

import app.clicks.AppUtils;

public final class ShapeBokehProgram extends BokehProgram {
    public ShapeBokehProgram(int mode) {
        super((mode == 1 || mode == 2 || mode == 3) ? AppUtils.readRawResource(App.context, R.raw.vs_bokeh) : "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "\n" +
                        "uniform mat4 uVertexMatrix;\n" +
                        "uniform mat4 uTextureMatrix;\n" +
                        "\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "\n" +
                        "void main(){\n" +
                        "    gl_Position = uVertexMatrix*position;\n" +
                        "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                        "}",
                (mode == 1) ? (AppUtils.readRawResource(App.context, R.raw.bokeh_blur_sd_circle_fs)) : (mode == 2) ? (AppUtils.readRawResource(App.context, R.raw.shape_blur_sd_circle)) : (mode == 3) ? (AppUtils.readRawResource(App.context, R.raw.zoom_blur)) : (AppUtils.readRawResource(App.context, R.raw.bokeh_blur_hexagonal_fs)));
    }
}
