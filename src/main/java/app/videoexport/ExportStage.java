package app.videoexport;

import com.prilaren.vavcomposition.export.ExportConfig;

import app.gl2.BindableSurface;

/**
 * Video input of an export: init prepares it for the output size on the exporter's GL thread,
 * render draws the frame at timeUs into the target, release frees it.
 */
public interface ExportStage {

    void init(ExportConfig config, int width, int height);

    void render(ExportConfig config, BindableSurface target, long timeUs);

    void release();
}
