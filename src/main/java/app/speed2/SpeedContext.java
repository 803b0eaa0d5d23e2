/*
 * Project context for a speed project. It builds a SpeedTimeline and an AdjustableClipTimeline
 * over the same CMSpeedProject and returns the first as its timeline. It has no editor, since
 * getEditor always throws UnsupportedOperationException.
 */
package app.speed2;

import app.timeline.ProjectContext;
import app.timeline.ProjectEditor;
import com.weltetec.garlator.compatibility.entity.project.CMSpeedProject;
import timeline.AdjustableClipTimeline;

public final class SpeedContext extends ProjectContext {

    public SpeedTimeline speedTimeline;
    public AdjustableClipTimeline curve;

    public SpeedContext(final CMSpeedProject speeds) {
        super(speeds);
        this.speedTimeline = new SpeedTimeline(this, speeds);
        this.curve = new AdjustableClipTimeline(this, speeds);
    }

    @Override
    public final SpeedTimeline getTimeline() {
        return this.speedTimeline;
    }

    @Override
    public final ProjectEditor getEditor() {
        throw new UnsupportedOperationException();
    }

}
