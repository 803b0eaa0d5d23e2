/*
 * Context for a SpeedProject that builds an AudioSpeedEditor and a ClipManager over the same
 * project object, passing itself to both. It hands out the speed editor as its ProjectEditor, and
 * asking it for a timeline always throws.
 */
package app.speed3;

import com.weltetec.garlator.entity.project.SpeedProject;

import app.timeline.ProjectContext;
import compat.project.ProjectCanvasEditor;
import app.timeline.ProjectEditor;
import clip.ClipManager;

public final class SpeedContext extends ProjectContext {

    public AudioSpeedEditor speedEditor;

    public ClipManager timelineEditor;

    public SpeedContext(SpeedProject spdProj) {
        super(spdProj);

        speedEditor = new AudioSpeedEditor(this, spdProj);

        timelineEditor = new ClipManager(this, spdProj);
    }

    @Override
    public ProjectCanvasEditor getTimeline() {
        // Only getEditor is usable on this context.
        throw new UnsupportedOperationException();
    }

    @Override
    public ProjectEditor getEditor() {
        return speedEditor;
    }
}
