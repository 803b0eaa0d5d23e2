package app.blur;

import android.opengl.EGL14;

import com.weltetec.garlator.compatibility.activity.blur.adavnced.CMAdavncedBlurActivity;

import app.promo.BlurLevelTable;

import app.motionblur.FlowPlayer;

import com.prilaren.vavcomposition.export.ExportConfig;
import app.media.transcode.TrackRenderer;

import app.gl2.BindableSurface;

/**
 * TrackRenderer that draws the motion blur inside the export pipeline.
 *
 * <p>{@link #init} builds a {@link FlowPlayer} for the activity's clip and
 * selected intensity level. {@link #render} draws each frame at the clip start plus
 * the given time. {@link #release} frees the player.
 */
public final class BlurRenderCallback implements TrackRenderer {

    public FlowPlayer renderer;
    public final CMAdavncedBlurActivity activity;

    public BlurRenderCallback(CMAdavncedBlurActivity activity) {
        this.activity = activity;
    }

    @Override
    public void init(ExportConfig config, int outputWidth, int outputHeight) {
        // The player shares the EGL context current on the calling thread, so init must run where
        // the pipeline has a context bound.
        this.renderer = new FlowPlayer(
                EGL14.eglGetCurrentContext(),
                activity.paramState.baseParam.filePath,
                activity.beginTime,
                activity.endTime,
                0);
        this.renderer.useFlow = true;
        // Intensity, sampling and offset follow the selected level; shutter, smoothness,
        // threshold, spread and gain are fixed.
        this.renderer.setIntensity(BlurLevelTable.getLevelValueD(activity.intensityLevel));
        this.renderer.setShutter(97.0f);
        this.renderer.setSmoothness(2.4f);
        this.renderer.setThreshold(0.7f);
        this.renderer.setSampling(BlurLevelTable.getSpeedForLevel(activity.intensityLevel));
        this.renderer.setSpread(2.9f);
        this.renderer.setGain(1.0f);
        this.renderer.setOffset(BlurLevelTable.getAlphaForLevel(activity.intensityLevel));
    }

    @Override
    public void render(ExportConfig config,
                       BindableSurface bindableSurface,
                       long timeUs) {
        // timeUs counts from the export start. For example, 2,000,000 µs into a clip starting at
        // 5,000,000 µs draws source time 7,000,000 µs.
        long frameUs = timeUs + activity.beginTime;
        renderer.render(bindableSurface, config.width, config.height, frameUs);
    }

    @Override
    public void release() {
        // This call requires that init ran first, since the player is created there.
        renderer.release();
    }
}
