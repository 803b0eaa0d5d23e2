/*
 * Keeps a project's clips indexed by id when the project is a CMClipAdjustable and recomputes the
 * clips' global begin times. Each clip from startClipIndex onward begins where ClipTimeCalculator
 * says the clip before it ends, chaining through the rest of the list.
 */
package timeline;

import android.util.SparseArray;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;
import com.weltetec.garlator.compatibility.entity.project.CMClipAdjustable;
import com.weltetec.garlator.compatibility.entity.project.CMProjectBase;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.timeline.ProjectContext;
import app.timeline.ProjectHolder;

public final class AdjustableClipTimeline extends ProjectHolder {
    public static final int NONE;

    public final SparseArray<CMClipBase> clips = new SparseArray<>();
    public CMClipAdjustable adjustable;

    static {
        NONE = 0;
        TimeUnit.MILLISECONDS.toMicros(100L);
    }

    public AdjustableClipTimeline(ProjectContext context,
                                  CMProjectBase project) {
        super(context, project);
        // A project of any other type leaves adjustable null and the clip map empty.
        if (!(project instanceof CMClipAdjustable)) return;

        adjustable = (CMClipAdjustable) project;
        final List<CMClipBase> clipList = adjustable.getClips();
        if (clipList == null) return;

        for (CMClipBase clip : clipList) {
            // Clips with the same id overwrite each other; the last one in the list is kept.
            clips.put(clip.id, clip);
        }
    }

    public final void updateBeginTimes(List<CMClipBase> clips, int startClipIndex) {
        final int size = clips.size();
        final boolean exceptionCheck = startClipIndex < size && startClipIndex >= 0;
        // Any index outside 0 to size - 1 throws, so an empty list always throws.
        if (!exceptionCheck) throw new RuntimeException("");

        // Example with clips A, B, C and startClipIndex 1: B begins at A's end, then C at B's end;
        // with index 0, A begins at 0.
        if (startClipIndex == 0) {
            clips.get(0).glbBeginTime = 0;
        } else {
            clips.get(startClipIndex).glbBeginTime = ClipTimeCalculator.getInstance().getEndTime(clips.get(startClipIndex - 1));
        }

        CMClipBase previousClip = clips.get(startClipIndex);
        for (int i = startClipIndex + 1; i < size; i++) {
            CMClipBase clip = clips.get(i);
            clip.glbBeginTime = ClipTimeCalculator.getInstance().getEndTime(previousClip);
            previousClip = clip;
        }
    }

    /**
     * Returns null for an id not in the map.
     */
    public final CMClipBase getClip(int clipId) {
        return clips.get(clipId);
    }
}
