/*
 * Video stage of an export. It wraps a FlowPlayer that decodes the trimmed source and renders each
 * output frame with motion-blur settings taken from BlurLevelTable. init must run first, on a
 * thread whose EGL context is current, because the player is built on that context. render and
 * release then use the player init created. level selects one of two parameter sets, and frame
 * scale is reduced for sources above 30 fps.
 */
package app.promo;

import android.opengl.EGL14;

import com.prilaren.vavcomposition.export.ExportConfig;

import app.gl2.BindableSurface;
import app.motionblur.FlowPlayer;
import app.videoexport.ExportStage;
import media.MediaMetadata;

public final class ExportEncoderStage implements ExportStage {
    public FlowPlayer encoder;
    public final MediaMetadata mediaInfo;
    public final long startUs;
    public final long endUs;
    /**
     * Selects the parameter set in init. Level 0 uses the D, speed and alpha tables; any other
     * value uses the E, F and G tables with fixed values for the rest.
     */
    public final int level;
    public final boolean skipFrameScale;
    public final int fps;
    /**
     * Must be one of BlurLevelTable's levels, because every table lookup depends on it.
     */
    public final int blurLevel;

    public ExportEncoderStage(MediaMetadata mediaInfo, long startUs, long endUs, int level, boolean skipFrameScale, int fps, int blurLevel) {
        this.mediaInfo = mediaInfo;
        this.startUs = startUs;
        this.endUs = endUs;
        this.level = level;
        this.skipFrameScale = skipFrameScale;
        this.fps = fps;
        this.blurLevel = blurLevel;
    }

    @Override
    public final void init(ExportConfig exportConfig, int width, int height) {
        encoder = new FlowPlayer(EGL14.eglGetCurrentContext(), mediaInfo.absPath, startUs, endUs, level);
        encoder.useFlow = true;
        if (level == 0) {
            encoder.setIntensity(BlurLevelTable.getLevelValueD(blurLevel));
            encoder.setShutter(97.0f);
            encoder.setSmoothness(2.4f);
            encoder.setThreshold(0.7f);
            encoder.setSampling(BlurLevelTable.getSpeedForLevel(blurLevel));
            encoder.setSpread(2.9f);
            encoder.setGain(1.0f);
            encoder.setOffset(BlurLevelTable.getAlphaForLevel(blurLevel));
        } else {
            encoder.setIntensity(25.0f);
            encoder.setShutter(98.0f);
            encoder.setSmoothness(BlurLevelTable.getLevelValueE(blurLevel));
            encoder.setThreshold(BlurLevelTable.getLevelValueF(blurLevel));
            encoder.setSampling(0.7f);
            encoder.setSpread(BlurLevelTable.getLevelValueG(blurLevel));
            encoder.setGain(0.6f);
            encoder.setOffset(0.0f);
        }
        // Frame scale caps the effective rate. 60 fps gives 20/60 ≈ 0.33, 120 fps gives 30/120 =
        // 0.25, and 30 fps or less stays at 1.0.
        if (!this.skipFrameScale) {
            float scale = 1.0f;
            if (this.fps > 30) {
                float maxFps = this.fps <= 60 ? 20.0f : 30.0f;
                scale = maxFps / this.fps;
            }
            FlowPlayer enc = this.encoder;
            // The scale is applied only when the player has a flow processor.
            if (enc.flowProcessor != null) {
                enc.flowProcessor.setFrameScale(scale);
            }
        }
    }

    @Override
    public final void render(ExportConfig exportConfig, BindableSurface bindableSurface, long timeUs) {
        // timeUs counts from the start of the export, so adding startUs maps it back onto the
        // source timeline.
        encoder.render(bindableSurface, exportConfig.width, exportConfig.height, startUs + timeUs);
    }

    @Override
    public final void release() {
        encoder.release();
    }
}
