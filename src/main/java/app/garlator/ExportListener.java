/*
 * Renders video frames for export with a realtime TimelinePlayer built over a project clone. init
 * sets up GL without a shared cache, indexes the clips from time zero and preloads the earliest
 * group. Each render preloads, seeks every clip to the export time and draws the root node, and
 * release tears down GL.
 */
package app.garlator;

import android.util.Log;

import com.weltetec.garlator.entity.project.SpeedProject;

import app.gl2.BindableSurface;
import app.videoexport.ExportStage;

import java.util.concurrent.TimeUnit;

public final class ExportListener implements ExportStage {
    public TimelinePlayer player;

    /**
     * fastPreview passes through to the player, where it decides how updateVideoEffect chooses the
     * flip.
     */
    public ExportListener(SpeedProject project, boolean fastPreview) throws RuntimeException, Error {
        try {
            SpeedProject project1 = project.clone();
            player = new TimelinePlayer(project1, true, fastPreview);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        TimeUnit.SECONDS.toMicros(1L);
    }

    @Override
    public final void init(com.prilaren.vavcomposition.export.ExportConfig config, int width, int height) {
        player.init(null);
        // The start-time index has to be built before preloadFrames, which only consumes entries
        // from it.
        player.indexClipsFrom(0L);
        player.preloadFrames(0L);
        int track = GarlaTorExporter.DEFAULT_TRACK;
    }

    @Override
    public final void render(com.prilaren.vavcomposition.export.ExportConfig config, BindableSurface ctx, long currentTime) {
        int track = GarlaTorExporter.DEFAULT_TRACK;
        // Preloading before seeking lets a clip that starts within the next five seconds begin its
        // source seek before it becomes visible.
        player.preloadFrames(currentTime);
        player.seekAllClips(currentTime);
        player.rootNode.render(ctx);
        Log.e("Exporter", "render: ");
    }

    @Override
    public final void release() {
        player.destroyGl();
        Log.e("Exporter", "vvvvv: release: ");
    }
}
