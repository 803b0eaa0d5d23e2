/*
 * Base for filters fed through an Android Surface that is backed by a SurfaceTexture on an
 * external texture. releaseSurface frees the filter program, the Surface, the SurfaceTexture and
 * the texture, nulling the fields so a second call skips them.
 */
package app.bramevik;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.gl.filter2.ExternalOesFilter;
import app.gl2.ExternalTexture;

public abstract class SurfaceFilter extends RenderFilter {

    public final ExternalTexture surfaceRenderer = new ExternalTexture();

    public final ExternalOesFilter guard = new ExternalOesFilter();

    public SurfaceTexture surfaceTexture;

    public Surface surface;

    public final void releaseSurface() {
        this.guard.release();
        Surface surface = this.surface;
        if (surface != null) {
            surface.release();
            this.surface = null;
        }
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            this.surfaceTexture = null;
        }
        this.surfaceRenderer.destroy();
    }

    public SurfaceFilter() {
        super(0);
    }
}
