/*
 * Sends touches to one of two targets chosen by mode. With mode 0 the target is a ClipEdgeView,
 * and the touch drags its right edge to trim the clip; with any other mode the target is a
 * TimelineScrollView, which only gets its scroll task scheduled on release. For a trim,
 * ACTION_DOWN records the edge positions and the widest allowed width. Each ACTION_MOVE then adds
 * the finger movement since the previous event, clamps and may snap the width, and reports the
 * change to the ClipEdgeView's listener. UP or CANCEL stops auto-scrolling and reports the end of
 * the trim.
 */
package app.timeline3;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.weltetec.garlator.view.timelineview.ClipEdgeView;
import com.weltetec.garlator.view.timelineview.TimelineScrollView;

import gammamath.AppContext;
import gammamath.Strings;

import app.speed.update.VibratorHelper;

public final class TimelineTouchListener implements View.OnTouchListener {
    public final FrameLayout target;
    public final int mode;

    public TimelineTouchListener(FrameLayout target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (mode == 0) {
            ClipEdgeView cev = (ClipEdgeView) target;
            if (cev.clipView == null) return true;
            // dragStartY holds this event's raw x and dragStartX the previous one, copied at the
            // end of every event, so deltaX below is the movement since the last event.
            cev.dragStartY = event.getRawX();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // animatedPos follows the right edge and rightOffset keeps the fixed left x,
                    // so the width is their difference; maxWidth is the current width plus the
                    // pixels left past the clip's source end.
                    cev.animatedPos = cev.getX() + cev.getLayoutParams().width;
                    cev.rightOffset = Math.round(cev.getX());
                    cev.maxWidth = cev.clipProvider.getEndOffsetPx(cev.clipView.getClipInfo()) + cev.clipWidth;
                    if (cev.listener != null) {
                        cev.listener.onTrimStart(cev.clipView);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    cev.maxWidth = cev.clipProvider.getEndOffsetPx(cev.clipView.getClipInfo()) + cev.clipWidth;
                    // Past leftScrollEdge or rightScrollEdge an auto-scroll starts through
                    // animateRightHandle, using a step from getEdgeScrollStep; while it runs, a
                    // move in either zone only refreshes the step and breaks, which skips the
                    // width update, and a move between the edges stops it.
                    if (cev.animating && event.getRawX() < TimelineMetrics.leftScrollEdge) {
                        cev.stepSize = AppContext.getEdgeScrollStep(event.getRawX(), false);
                        break;
                    } else if (event.getRawX() < TimelineMetrics.leftScrollEdge && cev.clipWidth < cev.maxWidth) {
                        cev.stepSize = AppContext.getEdgeScrollStep(event.getRawX(), false);
                        cev.animating = true;
                        cev.animateRightHandle(false);
                    } else if (cev.animating && event.getRawX() > TimelineMetrics.rightScrollEdge) {
                        cev.stepSize = AppContext.getEdgeScrollStep(event.getRawX(), true);
                        break;
                    } else if (event.getRawX() > TimelineMetrics.rightScrollEdge && cev.clipWidth > TimelineMetrics.handleWidth * 2) {
                        cev.stepSize = AppContext.getEdgeScrollStep(event.getRawX(), true);
                        cev.animating = true;
                        cev.animateRightHandle(true);
                    } else {
                        cev.animating = false;
                    }

                    // 计算新宽度
                    float deltaX = (cev.dragStartY - cev.dragStartX);
                    // Example: with the right edge at 400, the left at 100 and a 20 px finger
                    // move, animatedPos becomes 420 and the width 320.
                    int calcRight = Math.round(cev.animatedPos + deltaX);
                    cev.animatedPos = calcRight;
                    int calcW = Math.round(calcRight - cev.rightOffset);
                    int newWidth = calcW;
                    boolean calc = false;
                    // The width is clamped to the range 2 × handleWidth to maxWidth, and only a
                    // width already inside that range is tried for snapping.
                    if (newWidth <= cev.maxWidth && newWidth >= TimelineMetrics.handleWidth * 2) {
                        newWidth = calcW;
                        calc = true;
                    } else if (newWidth > cev.maxWidth) {
                        newWidth = cev.maxWidth;
                    } else {
                        newWidth = TimelineMetrics.handleWidth * 2;
                    }
                    if (calc) {

                        // The snap test uses the right edge less one handle width; a snap sets the
                        // width so that point lands on the snap x, clamped again. reachedLimit
                        // makes the vibration fire once per snap, and it is cleared when no snap
                        // point is near.
                        SnapPoint ret = cev.clipProvider.findSnapPoint(cev.clipView.getClipInfo().id, cev.animatedPos - TimelineMetrics.handleWidth);
                        if (ret != null) {
                            float rightStickPoint = ret.position + TimelineMetrics.handleWidth;
                            if ((newWidth = Math.round(rightStickPoint - cev.rightOffset)) <= cev.maxWidth) {
                                if (newWidth < TimelineMetrics.handleWidth * 2) {
                                    newWidth = TimelineMetrics.handleWidth * 2;
                                } else if (!cev.reachedLimit) {
                                    // 吸附到时间线位置，震动
                                    cev.reachedLimit = true;
                                    VibratorHelper.getInstance().vibrate(60L);
                                }
                            } else {
                                newWidth = cev.maxWidth;
                            }
                        } else {
                            cev.reachedLimit = false;
                        }
                    }

                    float delta = newWidth - cev.clipWidth;
                    Strings.log(Strings.join("c:", newWidth, "--maxw:"), cev.maxWidth, "====cuuuu");
                    cev.clipWidth = newWidth;
                    cev.getLayoutParams().width = cev.clipWidth;
                    cev.requestLayout();
                    if (cev.listener != null) {
                        cev.listener.onClipWidthChanged(cev.clipView, delta, false, false);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    cev.animating = false;
                    // clipWidth is re-synced from the layout params when the drag ends.
                    cev.clipWidth = cev.getLayoutParams().width;
                    if (cev.listener != null) {
                        cev.listener.onTrimEnd(cev.clipView, false);
                    }
            }

            cev.dragStartX = cev.dragStartY;
            return true;
        } else {
            TimelineScrollView tsv = (TimelineScrollView) target;
            // On release it stores the scroll position and posts scrollTask with scaleFactor as
            // the delay in milliseconds; returning false leaves the touch to the scroll view's own
            // handling.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                tsv.x = tsv.getScrollX();
                tsv.y = tsv.getScrollY();
                tsv.postDelayed(tsv.scrollTask, tsv.scaleFactor);
            }
            return false;
        }
    }
}
