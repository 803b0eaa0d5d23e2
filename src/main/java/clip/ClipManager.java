package clip;

import android.util.SparseArray;

import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.project.ProjectBase;

import java.util.List;

import app.timeline.ProjectContext;
import app.timeline.ProjectHolder;
import geometry.VisibilityArea;
import media.MediaMetadata;

/**
 * Maps clip ids to the clips of a ProjectBase and keeps their global begin times chained.
 */
public final class ClipManager extends ProjectHolder {
    public final SparseArray<ClipBase> clips = new SparseArray<>();

    public ClipManager(ProjectContext context, ProjectBase project) {
        super(context, project);
        // A later clip with the same id replaces the earlier entry.
        for (ClipBase clip : project.clips) {
            clips.put(clip.id, clip);
        }
    }

    public final ClipBase findClipById(int clipId) {
        return clips.get(clipId);
    }

    /**
     * Position of the clip in the project's list, or -1.
     */
    public final int indexOfClip(int clipId) {
        List<ClipBase> list = ((ProjectBase) project).clips;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == clipId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each clip from startClipIndex on starts where the previous one ends; the first starts at 0.
     * The index must be in 0..size-1.
     */
    public final void updateGlbTime(List<ClipBase> clipList, int startClipIndex) {
        if (startClipIndex < 0 || startClipIndex >= clipList.size()) {
            throw new RuntimeException("updateGlbTime: index " + startClipIndex);
        }
        for (int i = startClipIndex; i < clipList.size(); i++) {
            clipList.get(i).glbBeginTime = i == 0 ? 0 : context.getEditor().getGlbEndTime(clipList.get(i - 1));
        }
    }

    public final ClipBase createClip(MediaMetadata metadata) {
        return new VideoClip(allocItemId(), 0, metadata);
    }

    public final void insertClip(ClipBase clip, int index) {
        ((ProjectBase) project).clips.add(index, clip);
        clips.put(clip.id, clip);
        updateGlbTime(((ProjectBase) project).clips, index);
    }

    /**
     * Puts the new clip where the old one stands; global times are chained again from there.
     */
    public final void replaceClip(ClipBase oldClip, ClipBase newClip) {
        int index = indexOfClip(oldClip.id);
        ((ProjectBase) project).clips.set(index, newClip);
        clips.remove(oldClip.id);
        clips.put(newClip.id, newClip);
        updateGlbTime(((ProjectBase) project).clips, index);
    }

    /**
     * Gives the clip the speed settings of the clip it stands in for.
     */
    public final void syncClip(ClipBase clip, ClipBase from) {
        clip.speedParam.copyValue(from.speedParam);
        updateGlbTime(((ProjectBase) project).clips, indexOfClip(clip.id));
    }

    /**
     * Sets the frame-combining type of a video clip; other ids are left alone.
     */
    public final void updateCfType(Object sender, int clipId, int cfType) {
        ClipBase clip = findClipById(clipId);
        if (clip instanceof VideoClip) {
            ((VideoClip) clip).setCfType(cfType);
        }
    }

    /**
     * The clip whose global span holds the time, or null.
     */
    public final TimelineItemBase getItemAt(long time) {
        for (ClipBase clip : ((ProjectBase) project).clips) {
            if (clip.glbBeginTime <= time && time < context.getEditor().getGlbEndTime(clip)) {
                return clip;
            }
        }
        return null;
    }

    /**
     * Fits a rectangle of the given aspect into the canvas, centred.
     */
    public static void fitArea(VisibilityArea area, float canvasWidth, float canvasHeight, double aspect) {
        if (canvasWidth / canvasHeight > aspect) {
            area.height = canvasHeight;
            area.width = (float) (canvasHeight * aspect);
        } else {
            area.width = canvasWidth;
            area.height = (float) (canvasWidth / aspect);
        }
        area.x = (canvasWidth - area.width) / 2.0F;
        area.y = (canvasHeight - area.height) / 2.0F;
    }
}
