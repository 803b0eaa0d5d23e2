package app.speed2;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;
import com.weltetec.garlator.compatibility.entity.project.CMSpeedProject;
import compat.project.ProjectCanvasEditor;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SpeedTimeline extends ProjectCanvasEditor {
    public static final int defaultIndex = 0;

    static {
        TimeUnit.MILLISECONDS.toMicros(100L);
    }

    public SpeedTimeline(final SpeedContext context, final CMSpeedProject speeds) {
        super(context, speeds);
    }

    public final long getDuration() {
        List<CMClipBase> clips = ((CMSpeedProject)this.project).clips;
        // An empty clip list gives 0. Otherwise the result is the end time of the last
        // clip.
        return clips.isEmpty() ? 0 : clipDuration(clips.get(clips.size() - 1));
    }

}
