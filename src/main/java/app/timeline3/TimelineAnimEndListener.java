/*
 * When the timeline animation ends, refreshes the layout if no clip is being dragged. Otherwise it
 * puts every clip view except the dragged one back at its starting X. In either case the animator
 * is cancelled afterwards.
 */
package app.timeline3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.weltetec.garlator.view.timelineview.ClipView;
import com.weltetec.garlator.view.timelineview.TimeLineView;

public final class TimelineAnimEndListener extends AnimatorListenerAdapter {

    public final TimeLineView timeLineView;
    public final float[] startXs;

    public final ValueAnimator animator;

    public TimelineAnimEndListener(TimeLineView timeLineView, float[] startXs, ValueAnimator animator) {
        this.timeLineView = timeLineView;
        this.startXs = startXs;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (!this.timeLineView.clipDragging) {
            this.timeLineView.refreshLayout();
        } else {
            // 将未被拖动的片段恢复到起始坐标
            for (int i = 0; i < this.timeLineView.clipViews.size(); i++) {
                ClipView v = this.timeLineView.clipViews.get(i);
                if (v != this.timeLineView.dragClipView) {
                    // startXs is indexed in step with clipViews, so it needs at least as many
                    // entries as there are clip views.
                    v.setX(startXs[i]);
                }
            }
        }
        this.animator.cancel();
    }
}
