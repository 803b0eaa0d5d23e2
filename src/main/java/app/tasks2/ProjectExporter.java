/*
 * Registers a video source and an audio source, both built from the same project, with the export
 * callback. Both get the same startOffset (0 by default), so their timestamps are shifted alike.
 */
package app.tasks2;

import app.videoexport.ExportCallback;

import com.weltetec.garlator.entity.project.RaltaRioProject;

public final class ProjectExporter extends ExportCallback {

    public ProjectExporter(RaltaRioProject project) {
        super();
        setSources(
                new VideoExportSource(project, 0L),
                new AudioExportSource(project, 0L)
        );
    }

    public ProjectExporter(
            RaltaRioProject project,
            long startOffset
    ) {
        super();
        setSources(
                new VideoExportSource(project, startOffset),
                new AudioExportSource(project, startOffset)
        );
    }

}
