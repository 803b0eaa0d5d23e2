/*
 * Applies curve editor events to the speed adjust view. Node edits become a new SpeedParam that is
 * pushed to the view. Position changes are mapped from 0–1 to clip source time and then to global
 * time, which drives both a seek and the progress display.
 */
package com.weltetec.garlator.activity.edit.speed;

import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.speed.SpeedParam;
import com.weltetec.garlator.view.curve.CubicSplineCurveView;

import app.speed3.SpeedTimeMapper;

import java.util.List;

public final class SpeedCurveListener implements CubicSplineCurveView.Callback {
    public SpeedCurveListener(SpeedAdjustView view) {
        this.view = view;
    }

    public final SpeedAdjustView view;

    @Override
    public void onNodesChanged(List nodes) {
        SpeedParam sp = new SpeedParam(view.speedParam);
        sp.resetNodes(nodes);
        view.updateSpeedParam(sp, true);
        view.updateSpeedText();
    }

    @Override
    public void onPositionChanged(float position/*0-1*/) {
        // Clamps the position so it never leaves the clip's source range.
        float finalProgress = Math.min(Math.max(position, 0f), 1f);
        TimelineItemBase item = view.item;
        // Example: with position 0.5, srcStartTime 1000000 and a source duration of 4000000,
        // clipSrcTime is 3000000.
        long clipSrcTime = (long) (item.srcStartTime + 1.0 * item.getSrcDuration() * finalProgress);
        long globalTimeUs = SpeedTimeMapper.srcToGlobalTime(view.item, clipSrcTime);
        SpeedAdjustView.notifySeek(view, globalTimeUs);
        view.updateProgress(globalTimeUs);
    }
}
