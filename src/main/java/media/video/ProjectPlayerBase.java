/*
 * Player base that wires a SpeedEditor's preview renderer, audio holder and PreviewController at
 * construction; resume and seekTo then drive that controller.
 */
package media.video;

import com.weltetec.garlator.compatibility.entity.project.CMProjectBase;
import com.weltetec.garlator.compatibility.entity.project.CMSpeedProject;

import mixing.BitmapHolder;
import exporter.AudioSourceAdapter;
import exporter.PlayerCallbackAdapter;
import exporter.SpeedEditor;
import exporter.SpeedPreviewRenderer;
import preview.PreviewController;

public abstract class ProjectPlayerBase {
    public PreviewController renderer;

    public ProjectPlayerBase(CMProjectBase path) {
        // The cast means only SpeedEditor subclasses can be constructed; any other subclass throws
        // ClassCastException.
        SpeedEditor editor = ((SpeedEditor) this);
        try {
            // Renderer and audio holder each get a separate clone() of the project;
            // CloneNotSupportedException is rethrown unchecked.
            editor.renderer2 = new SpeedPreviewRenderer((CMSpeedProject) path.clone(), false);
            editor.audioPipeline = new BitmapHolder((CMSpeedProject) path.clone(),7);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        editor.renderer = new PreviewController(new PlayerCallbackAdapter((SpeedEditor) this), new AudioSourceAdapter((SpeedEditor) this));
        renderer = editor.renderer;
    }

    public final void resume() {
        PreviewController renderer = this.renderer;
        if (renderer.released) {
            return;
        }
        // Seeking to the current render time redraws the present position; a released controller
        // is left alone.
        renderer.seekTo(renderer.renderTime);
    }

    public final void seekTo(long time) {
        this.renderer.seekTo(time);
    }
}
