/*
 * Handles node edits and scrubbing from the curve view. A node change copies the panel's
 * speedParam, replaces its nodes, applies it to the clip and refreshes the duration label. A
 * position change turns a 0–1 ratio of the source into global time, stores it as the host's play
 * position and seeks the preview player if one exists.
 */
package com.weltetec.garlator.compatibility.activity.edit.speed;

import com.weltetec.garlator.compatibility.entity.CMTimelineItemBase;
import com.weltetec.garlator.compatibility.entity.speed.CMSpeedParam;
import com.weltetec.garlator.compatibility.view.curve.CMCubicSplineCurveView;

import app.common.CommonUtils;
import app.speed2.SpeedTimeline;
import media.video.ProjectPlayerBase;

import java.util.List;
import java.util.Objects;

public final class CurveListener implements CMCubicSplineCurveView.Callback {

    public final CMSpeedAdjustView owner;

    public CurveListener(final CMSpeedAdjustView owner) {
        this.owner = owner;
    }

    public void onNodesChanged(final List list) {

        final CMSpeedParam speedParam = new CMSpeedParam(this.owner.speedParam);
        speedParam.resetNodes(list);
        this.owner.applySpeedParam(speedParam);
        this.owner.updateDurationText();
    }

    public void onCurvePositionChanged(final float ratio) {
        final double srcDuration = this.owner.timelineItem2.getSrcDuration();
        final double timeOfs = ratio * 1.0d;

        // Example: start 1,000,000 µs, source duration 4,000,000 µs and ratio 0.25 give 2,000,000
        // µs.
        final long timeUs = (long) (this.owner.timelineItem2.srcStartTime + srcDuration * timeOfs);


        final SpeedTimeline curveTimeline = this.owner.curveBinding.speedTimeline;
        final CMTimelineItemBase item = this.owner.timelineItem2;
        Objects.requireNonNull(curveTimeline);
        final long srcToDst = CommonUtils.toGlobalTime(item, timeUs);

        if (this.owner.callback == null) {
            return;
        }

        final CMSpeedAdjustActivity activity = ((CMSpeedAdjustActivity.CurveViewListener) this.owner.callback).activity;
        // The play position is recorded before the player check, so it is kept even when no
        // preview player exists.
        activity.playPosition = srcToDst;
        final ProjectPlayerBase projectPlayerBase = activity.previewController;
        if (projectPlayerBase == null) {
            return;
        }


        projectPlayerBase.seekTo(srcToDst);
    }
}
