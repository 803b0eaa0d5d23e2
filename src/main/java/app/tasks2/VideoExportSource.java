/*
 * Produces the video frames of an export by driving a TimelineSyncer over a clone of the project
 * whose video clips all have setUseOF(true). init must run first: it initialises the engine,
 * rebuilds its schedule and starts playback at startOffset. Each render then moves playback and
 * clip state to the shifted time and draws the root node onto the surface; release destroys the
 * engine's GL resources.
 */
package app.tasks2;

import android.util.Log;

import app.gl2.BindableSurface;
import app.videoexport.ExportStage;

import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.project.RaltaRioProject;
import com.prilaren.vavcomposition.export.ExportConfig;

import java.util.concurrent.TimeUnit;

public final class VideoExportSource implements ExportStage {

    public final long startOffset;
    public TimelineSyncer engine;

    public VideoExportSource(
            RaltaRioProject project,
            long startOffset
    ) {
        this.startOffset = startOffset;

        try {
            // Work on a copy so the caller's project is left untouched.
            RaltaRioProject newProject = project.clone();
            for (ClipBase clip : newProject.clips) {
                if (clip instanceof VideoClip) {
                    ((VideoClip) clip).setUseOF(true);
                }
            }

            engine = new TimelineSyncer(newProject);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        TimeUnit.SECONDS.toMicros(1L);
    }

    @Override
    public void init(
            ExportConfig config,
            int width,
            int height
    ) {
        engine.init(null);
        engine.rebuildSchedule(startOffset);
        engine.playScheduled(startOffset);
    }

    @Override
    public void render(
            ExportConfig config,
            BindableSurface surface,
            long time
    ) {
        Log.e("Exporter", "ppppaa: start: ");
        // Render times count from the export start, so time 2000 with startOffset 5000 drives the
        // timeline at 7000.
        engine.playScheduled(startOffset + time);
        engine.updateAllAtTime(time + startOffset);
        engine.rootNode.render(surface);
        Log.e("Exporter", "ppppaa: end: ");
    }

    @Override
    public void release() {
        engine.destroyGl();
        Log.e("Exporter", "vvvvv: release: ");
    }

}
