/*
 * Exposes a project's canvas size (prw by prh) and its aspect ratio, and lets an editor change
 * that size. setCanvasRatio checks the new size, stores it, rescales the clips' visible areas from
 * the old dimensions to the new ones, and then posts a CMCanvasChangedEvent on the default event
 * bus.
 */
package compat.project;

import com.weltetec.garlator.App;
import com.weltetec.garlator.compatibility.activity.edit.event.CMCanvasChangedEvent;
import com.weltetec.garlator.compatibility.entity.CMTimelineItemBase;
import com.weltetec.garlator.compatibility.entity.project.CMProjectBase;
import com.weltetec.garlator.compatibility.entity.project.CMSpeedProject;

import app.clicks.AppUtils;
import app.common.CommonUtils;
import app.speed.update.DisplayUtils;
import app.speed2.SpeedTimeline;
import app.timeline.ProjectContext;
import app.timeline.ProjectHolder;

public abstract class ProjectCanvasEditor extends ProjectHolder {
    public final static int DEFAULT_PADDING = DisplayUtils.dpToPx(5.0F);
    public CanvasChangeListener listener;

    public ProjectCanvasEditor(ProjectContext context, CMProjectBase project) {
        super(context, project);
    }

    public final float getProjectWidth() {
        return ((CMProjectBase) project).prw;
    }

    public final float getProjectHeight() {
        return ((CMProjectBase) project).prh;
    }

    public final float getAspectRatio() {
        // Width over height as a float: a 1080 by 1920 canvas gives 0.5625.
        return 1f * getProjectWidth() / getProjectHeight();
    }

    public final long clipDuration(CMTimelineItemBase clip) {
        long glbBeginTime = clip.glbBeginTime;
        long srcStart = CommonUtils.toGlobalTime(clip, clip.srcStartTime);
        // Global end minus global start, plus glbBeginTime. If the source times map to 2000 and
        // 7000 and glbBeginTime is 1000, the result is 6000.
        return CommonUtils.toGlobalTime(clip, clip.srcEndTime) - srcStart + glbBeginTime;
    }

    public final void setCanvasRatio(float rw, float rh) {
        // A zero or negative side is rejected here, so getAspectRatio never divides by a size set
        // through this method.
        if (rw <= 0 || rh <= 0) {
            throw new IllegalArgumentException("rw->" + rw + " rh->" + rh);
        }
        CMProjectBase project = (CMProjectBase) this.project;
        // An unchanged size returns early, so nothing is rescaled and no event is posted.
        if (project.prw == rw && project.prh == rh) {
            return;
        }
        // The old size is read before the fields are overwritten, because the rescale needs both
        // sizes.
        float oldPw = getProjectWidth();
        float oldPh = getProjectHeight();
        ((CMProjectBase) this.project).prw = rw;
        ((CMProjectBase) this.project).prh = rh;
        // The instance must be a SpeedTimeline whose project is a CMSpeedProject; otherwise these
        // casts throw ClassCastException.
        AppUtils.scaleVisibleAreas(((CMSpeedProject) (CMProjectBase) ((SpeedTimeline) this).project).clips, oldPw, oldPh, rw, rh);
        // The event is posted last, so subscribers see both the new size and the rescaled clips.
        App.eventBusDef().post(new CMCanvasChangedEvent((CMProjectBase) this.project));
    }

    public interface CanvasChangeListener {
    }
}
