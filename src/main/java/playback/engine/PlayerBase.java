/*
 * Base for players that wrap a PreviewController. A subclass builds the engine, and the final
 * methods pass seeking, range playback, refresh and pause straight to it.
 */
package playback.engine;

import com.weltetec.garlator.entity.project.ProjectBase;
import media.video.PreviewUpdateTask;
import preview2.PreviewController;

public abstract class PlayerBase {

    public PreviewController engine;

    public PlayerBase(ProjectBase projectBase) {
        // createEngine runs inside this constructor, before any subclass field initializers, so it
        // must not rely on subclass fields.
        engine = createEngine(projectBase);
    }

    public abstract PreviewController createEngine(ProjectBase projectBase);

    public abstract void setRenderMode(int renderMode);

    public abstract void applySize(float viewW, float viewH);

    public final void setViewSize(float viewW, float viewH) {
        // The size is not applied here. It is wrapped in a PreviewUpdateTask that carries this
        // player and is handed to engine.executeOnRender.
        engine.executeOnRender(new PreviewUpdateTask(this, viewW, viewH, 1), true);
    }

    public final void seekTo(long position) {
        engine.seekTo(position);
    }

    public final void seekRange(long start, long end, boolean loop) {
        engine.play(start, end, 0, 0L, loop);
    }

    public final boolean isPlaying() {
        return engine.isPlaying();
    }

    /**
     * start() refreshes the engine rather than calling play; seekRange is the method that plays a
     * range.
     */
    public final void start() {
        engine.refresh();
    }

    public final void release() {
        // release only pauses the engine and keeps the reference; it is the only method here that
        // checks engine for null.
        if (null != engine) {
            engine.pause();
        }
    }

    public abstract void updateTrack(int update, long duration);

    /**
     * The option itself lives in the project, which the player shares with its editor; the next
     * start() plays with it.
     */
    public void updateAudioOption(int audioOption) {
    }

}
