/*
 * Moves every clip view of a TimeLineView, except the one being dragged, in a straight line from
 * its start x toward start plus offset while a ValueAnimator runs. Both arrays are read by the
 * same index as timeLineView.clipViews, so each needs at least as many entries as there are clips.
 */
package app.timeline3;

import android.animation.ValueAnimator;

import com.weltetec.garlator.view.timelineview.ClipView;
import com.weltetec.garlator.view.timelineview.TimeLineView;

public final class TimelineAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final TimeLineView timeLineView;
    public final float[] startPositions;
    public final float[] offsets;

    public TimelineAnimationListener(TimeLineView timeLineView, float[] startPositions, float[] offsets) {
        this.timeLineView = timeLineView;
        this.startPositions = startPositions;
        this.offsets = offsets;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        TimeLineView timeLineView = this.timeLineView;
        float[] startX = this.startPositions;
        float[] offsetX = this.offsets;
        // Progress is elapsed play time over duration rather than the animated value, so the
        // animator's interpolator does not shape the motion; at 150 of 300 ms a clip starting at
        // 100 with offset 40 sits at 120.
        float currentPlayTime = ((float) valueAnimator.getCurrentPlayTime()) / ((float) valueAnimator.getDuration());
        for (int i = 0; i < timeLineView.clipViews.size(); i++) {
            ClipView clipView = timeLineView.clipViews.get(i);
            if (clipView != timeLineView.dragClipView) {
                clipView.setX(startX[i] + (offsetX[i] * currentPlayTime));
            }
        }
    }
}
