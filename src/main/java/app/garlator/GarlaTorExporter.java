/*
 * Export callback that connects a video stage and an audio source, each over its own clone of the
 * project, to the exporter. The two-argument form passes preview on as the player's fast-preview
 * flag.
 */
package app.garlator;

import com.weltetec.garlator.entity.project.SpeedProject;

import app.videoexport.ExportCallback;

public final class GarlaTorExporter extends ExportCallback {
    public static final int DEFAULT_TRACK;

    static {
        DEFAULT_TRACK = 0;
    }

    public GarlaTorExporter(SpeedProject project) {
        setSources(new ExportListener(project, false), new ExportAudioSource(project));
    }

    public GarlaTorExporter(SpeedProject project, boolean preview) {
        setSources(new ExportListener(project, preview), new ExportAudioSource(project));
    }
}
