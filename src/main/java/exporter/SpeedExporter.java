/*
 * Builds an export job for a speed project. It pairs a video renderer and an audio stage, each
 * constructed from its own clone of the project, and registers them with setRenderers.
 */
package exporter;

import com.weltetec.garlator.compatibility.entity.project.CMSpeedProject;

import app.media.transcode.AudioStage;
import app.media.transcode.ExportTaskHandler;
import app.media.transcode.TrackRenderer;

public final class SpeedExporter extends ExportTaskHandler {

    public final static int START_INDEX = 0;

    public SpeedExporter(CMSpeedProject project) {
        TrackRenderer videoT = new VideoExportCallback(project);

        AudioStage audioT = new AudioExportCallback(project);

        setRenderers(videoT, audioT);
    }
}
