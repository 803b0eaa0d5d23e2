/*
 * Test video stage that fills each frame with a random opaque color and holds no resources.
 */
package app.videoexport;

import app.gl2.BindableSurface;
import com.prilaren.vavcomposition.export.ExportConfig;
import geometry.GeometryUtil;
import gl.GlUtil;

public final class RandomColorRenderer implements ExportStage {

    @Override
    public final void render(ExportConfig config, BindableSurface renderTarget, long videoTimeUs) {
        // opaque random color
        float alphaf = 255.0F;
        int alphai = (int) (alphaf);
        alphai <<= 24;

        // 255 shifted left by 24 is 0xFF000000. OR-ing it with the non-negative random int forces
        // the alpha byte to 0xFF, while the color bits stay random.
        GlUtil.clearColor(alphai | (GeometryUtil.RandomHolder.random.nextInt(Integer.MAX_VALUE)));
    }

    @Override
    public final void init(ExportConfig config, int vw, int vh) {

    }

    @Override
    public final void release() {

    }
}
