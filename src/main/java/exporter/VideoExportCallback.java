/*
 * Renders export video frames for a speed project through the TrackRenderer calls. It uses a
 * SpeedPreviewRenderer built on a private clone of the project with previewMode true, so every
 * video decoder is set to loop. init starts the renderer with no render context and pre-seeks
 * clips that start within the first five seconds. Each render call flushes due clips, updates all
 * clips for progressUs and draws the root node to the canvas.
 */
package exporter;

import android.util.Log;

import com.weltetec.garlator.compatibility.entity.project.CMSpeedProject;

import java.util.concurrent.TimeUnit;

import app.gl2.BindableSurface;
import com.prilaren.vavcomposition.export.ExportConfig;
import app.media.transcode.TrackRenderer;

public final class VideoExportCallback implements TrackRenderer {

    public SpeedPreviewRenderer videoRenderer;

    public VideoExportCallback(CMSpeedProject project) throws RuntimeException, Error {
        try {
            CMSpeedProject clonedProject = project.clone();
            videoRenderer = new SpeedPreviewRenderer(clonedProject, true);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

        TimeUnit.SECONDS.toMicros(1L);
    }

    @Override
    public void init(ExportConfig config, int numSamples, int fps) {
        videoRenderer.start2(null);

        videoRenderer.rebuildPendingClips(0L);
        videoRenderer.flushDueClips(0L);
        int startIndex = SpeedExporter.START_INDEX;
    }

    @Override
    public void render(
            ExportConfig config,
            BindableSurface canvas,
            long progressUs
    ) {
        int startIndex = SpeedExporter.START_INDEX;
        videoRenderer.flushDueClips(progressUs);
        videoRenderer.updateAllClipTimes(progressUs);
        videoRenderer.rootNode.render(canvas);
    }

    @Override
    public void release() {
        videoRenderer.stop();
        Log.e("Exporter", "vvvvv: release: ");
    }
}
