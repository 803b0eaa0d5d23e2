/*
 * Project context whose editor is a RaltaRioManager; it also builds a ClipManager on the same
 * project, and only getEditor serves callers, since getTimeline throws.
 */
package app.timeline2;

import com.weltetec.garlator.entity.project.RaltaRioProject;

import clip.ClipManager;
import app.timeline.ProjectContext;
import app.timeline.ProjectEditor;
import compat.project.ProjectCanvasEditor;

public final class RaltaRioController extends ProjectContext {

    public RaltaRioManager speedEditor;
    public ClipManager clipEditor;

    /**
     * Both managers receive this context and the same project instance.
     */
    public RaltaRioController(final RaltaRioProject project) {
        super(project);
        speedEditor = new RaltaRioManager(this, project);
        clipEditor = new ClipManager(this, project);
    }

    @Override
    public final ProjectCanvasEditor getTimeline() {
        // Only getEditor is usable on this context.
        throw new UnsupportedOperationException();
    }

    @Override
    public final ProjectEditor getEditor() {
        return speedEditor;
    }
}
