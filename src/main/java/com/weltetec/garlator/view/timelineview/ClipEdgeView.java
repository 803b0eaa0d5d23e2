/*
 * Draws a selection frame over one timeline clip, made of a border, two handle strips and two
 * small text labels, and resizes the frame when one of its edges is driven step by step. Each step
 * method moves one edge by stepSize pixels and clamps the width between two handle widths and a
 * maximum taken from clipProvider. When not clamped, it may snap to a SnapPoint with a one-time
 * vibration. It then reports the change through the listener and posts a follow-up task 30 ms
 * later. The step methods share animatedPos, clipWidth, stepSize, animating and reachedLimit, and
 * do nothing until clipView is set and animating is true; updateLabels keeps the labels inside the
 * visible scroll range and shows the clip's source duration.
 */
package com.weltetec.garlator.view.timelineview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.blur2.BooleanSetterTask;
import app.enhance.EnhanceTouchListener;
import app.norvorix.export.DeferredAction;
import app.speed.update.DisplayUtils;
import app.speed.update.VibratorHelper;
import app.timeline2.RaltaRioController;
import app.timeline3.SnapPoint;
import app.timeline3.TimelineMetrics;
import app.timeline3.TimelineTouchListener;

import gammamath.Strings;

public final class ClipEdgeView extends FrameLayout {
    public static final int ZERO_VALUE = 0;
    public Context context;

    /**
     * Both step methods cast the registered callback to TimeLineView.ClipEdgeCallback, so any
     * other implementation passed to setCallback throws ClassCastException on the first step.
     */
    public interface EdgeCallback {
        void onTrimStart(ClipView clipView);

        void onClipWidthChanged(ClipView clipView, float dx, boolean autoScroll, boolean left);

        void onTrimEnd(ClipView clipView, boolean left);
    }

    public ClipView clipView;
    public TextView startLabel;
    public TextView endLabel;
    /**
     * Fixed right-edge X used by animateLeftHandle: the new width is anchorX minus the moving left
     * position.
     */
    public int anchorX;
    /**
     * Fixed left-edge X used by animateRightHandle: the new width is animatedPos minus this value.
     */
    public int rightOffset;
    /**
     * Gates both step methods and is cleared whenever a clamp is hit, so every later call returns
     * at once; volatile so a write from another thread is seen by the next step.
     */
    public volatile boolean animating = false;
    /**
     * Pixels moved per step; the step methods flip it negative when startHandle is false, and
     * nothing in this class makes it positive again.
     */
    public volatile int stepSize = 35;
    /**
     * Running edge position that accumulates stepSize and is rounded to a whole pixel on each
     * step.
     */
    public float animatedPos;
    /**
     * True while the edge rests on a snap point, so the vibration fires only on the first snapping
     * step; any step without a snap point resets it.
     */
    public boolean reachedLimit = false;


    /**
     * Recomputed on every step from the clip's current offset plus the current width.
     */
    public int maxWidth;
    public float dragStartY;
    public float dragStartX;
    /**
     * Current frame width in pixels, written into the layout params on each step; it is 0 until
     * assigned from outside.
     */
    public int clipWidth;
    public TimelineMetrics clipProvider;
    public RaltaRioController projectInfo;
    public EdgeCallback listener;

    /**
     * Adds the children in drawing order: both labels, then the border inset by handleWidth minus
     * size2dp on each side, then the left and right handles, so the handles are drawn over the
     * border; the frame starts invisible.
     */
    public ClipEdgeView(Context context, TimelineMetrics clipProvider, RaltaRioController clipProject) {
        super(context);
        this.context = context;
        this.anchorX = 0;
        this.rightOffset = 0;
        this.animatedPos = 0.0f;
        this.clipProvider = clipProvider;
        this.projectInfo = clipProject;
        startLabel = new TextView(context);
        FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        startLabel.setPadding(DisplayUtils.dpToPx(2), 0, DisplayUtils.dpToPx(2), 0);
        startLabel.setY(DisplayUtils.dpToPx(3));
        // clipWidth is still 0 here, so this X is negative until updateLabels places the label
        // from the real width.
        startLabel.setX(clipWidth - TimelineMetrics.handleWidth - DisplayUtils.dpToPx(20));
        startLabel.setTextColor(Color.WHITE);
        startLabel.setTextSize(9);
        startLabel.setGravity(Gravity.CENTER);
        startLabel.setBackground(getResources().getDrawable(R.drawable.icon_effect_time_bg));
        startLabel.setLayoutParams(timeParams);
        addView(startLabel);
        endLabel = new TextView(context);
        FrameLayout.LayoutParams timeParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        endLabel.setPadding(DisplayUtils.dpToPx(2), 0, DisplayUtils.dpToPx(2), 0);
        endLabel.setX(TimelineMetrics.handleWidth + DisplayUtils.dpToPx(5));
        endLabel.setY(TimelineMetrics.frameWidth - TimelineMetrics.size3dp - DisplayUtils.dpToPx(5));
        endLabel.setTextColor(Color.WHITE);
        endLabel.setTextSize(9);
        endLabel.setGravity(Gravity.CENTER);
        endLabel.setBackground(getResources().getDrawable(R.drawable.icon_effect_time_bg));
        endLabel.setLayoutParams(timeParams2);
        addView(endLabel);
        View boarderV = new View(context);
        FrameLayout.LayoutParams boarderParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, TimelineMetrics.frameWidth);
        int boarderMargin = TimelineMetrics.handleWidth - TimelineMetrics.size2dp;
        boarderParams.setMargins(boarderMargin, 0, boarderMargin, 0);
        boarderV.setLayoutParams(boarderParams);
        boarderV.setBackground(context.getResources().getDrawable(R.drawable.clip_selected_border));
        addView(boarderV);
        View leftV = new View(context);
        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(TimelineMetrics.handleWidth, TimelineMetrics.frameWidth);
        leftParams.gravity = Gravity.START;
        leftV.setLayoutParams(leftParams);
        leftV.setBackground(getResources().getDrawable(R.drawable.frame_convert_video_controll_left));
        addView(leftV);
        View rightV = new View(context);
        FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(TimelineMetrics.handleWidth, TimelineMetrics.frameWidth);
        rightParams.gravity = Gravity.END;
        rightV.setLayoutParams(rightParams);
        rightV.setBackground(getResources().getDrawable(R.drawable.frame_convert_video_controll_right));
        addView(rightV);
        leftV.setOnTouchListener(new EnhanceTouchListener(this, 1));
        rightV.setOnTouchListener(new TimelineTouchListener(this, 0));
        setVisibility(INVISIBLE);

    }

    /**
     * Positions both labels against the visible range from scrollX to scrollX plus the screen
     * width, in this view's local coordinates, and refreshes the duration text.
     */
    public final void updateLabels(int scrollX) {
        float actualX = getX();
        int extendedScreenRight = scrollX + DisplayUtils.getScreenWidth();
        int handleWidth = TimelineMetrics.handleWidth;
        int cursorWidth = TimelineMetrics.size2dp;

        int leftLabelThreshold = scrollX + cursorWidth;
        // endLabel sticks to the viewport's left edge while the left handle is scrolled past it
        // but more than 35dp of the clip remains beyond it. Example: scrollX 1000, cursorWidth 6,
        // getX() 800, handleWidth 40 gives 840 < 1006, so a wide clip puts the label at local X
        // 206.
        if (actualX + handleWidth < leftLabelThreshold && clipWidth + actualX - handleWidth - DisplayUtils.dpToPx(35) > leftLabelThreshold) {
            int leftOffset = Math.round(scrollX + cursorWidth - actualX);
            endLabel.setX(leftOffset);
        } else {
            int defaultX = handleWidth + DisplayUtils.dpToPx(2);
            endLabel.setX(defaultX);
        }

        // startLabel normally sits one handle plus 35dp in from the right edge; when the right
        // handle lies past the screen's right edge, it is pulled left by that overflow so it stays
        // visible.
        if (actualX + handleWidth + DisplayUtils.dpToPx(35) < extendedScreenRight) {
            if (getX() + clipWidth - handleWidth > extendedScreenRight) {
                int finalLeftPos = clipWidth - handleWidth - DisplayUtils.dpToPx(35);
                int pushLeft = Math.round(actualX + clipWidth - handleWidth - extendedScreenRight);
                startLabel.setX(finalLeftPos - pushLeft);
            } else {
                int rightEnd = clipWidth - handleWidth - DisplayUtils.dpToPx(35);
                startLabel.setX(rightEnd);
            }
        } else {
            int rightEnd = clipWidth - handleWidth - DisplayUtils.dpToPx(35);
            startLabel.setX(rightEnd);
        }

        if (clipView != null) {
            long duration = projectInfo.getEditor().getSrcDuration(clipView.getClipInfo());
            // The source duration is divided by 1,000,000 and shown with two decimals, so
            // 2,500,000 appears as 2.50.
            double durationSec = duration * 1.0 / 1000000;
            startLabel.setText(String.format("%.2f", durationSec));

        }
    }

    /**
     * One step of moving the left edge while the right edge stays at anchorX; because maxWidth
     * adds the clip's start offset to the current width, the frame can grow left only by that
     * offset.
     */
    public final void animateLeftHandle(boolean startHandle) {
        if (clipView == null) return;
        if (!animating) return;

        // With startHandle false the step is forced negative, which moves the edge left and widens
        // the frame.
        if (!startHandle && stepSize > 0) stepSize *= -1;

        int startPx = clipProvider.getStartOffsetPx(clipView.getClipInfo());
        maxWidth = startPx + clipWidth;

        // Example: anchorX 900, animatedPos 500, stepSize -35 gives leftPos 465 and a proposed
        // width of 435.
        float leftPos = Math.round(animatedPos + stepSize);
        animatedPos = leftPos;
        int proposedWidth1 = Math.round(anchorX - leftPos);

        // The width is clamped between two handles and the maximum width; snapping only applies when not clamped.
        boolean withinLimits;
        if (proposedWidth1 > maxWidth) {
            leftPos = anchorX - maxWidth;
            animating = false;
            proposedWidth1 = maxWidth;
            withinLimits = false;
        } else if (proposedWidth1 < TimelineMetrics.handleWidth * 2) {
            leftPos = anchorX - TimelineMetrics.handleWidth * 2;
            animating = false;
            proposedWidth1 = TimelineMetrics.handleWidth * 2;
            withinLimits = false;
        } else {
            withinLimits = true;
        }

        if (withinLimits) {
            // Snapping is tested at the handle's inner edge, so handleWidth is added before the
            // lookup and subtracted from the snapped position; a snapped width is clamped the same
            // way as a stepped one.
            float snapPos = animatedPos + TimelineMetrics.handleWidth;
            int curWidth = getLayoutParams().width;
            SnapPoint snapPoint = clipProvider.findSnapPoint(clipView.getClipInfo().id, snapPos);
            if (snapPoint != null) {
                leftPos = snapPoint.position - TimelineMetrics.handleWidth;
                int expectedWidth = Math.round(anchorX - leftPos);
                if (expectedWidth > maxWidth) {
                    leftPos = anchorX - maxWidth;
                    animating = false;
                    proposedWidth1 = maxWidth;
                } else if (expectedWidth < TimelineMetrics.handleWidth * 2) {
                    leftPos = anchorX - TimelineMetrics.handleWidth * 2;
                    animating = false;
                    proposedWidth1 = TimelineMetrics.handleWidth * 2;
                } else {
                    if (!reachedLimit) {
                        reachedLimit = true;
                        VibratorHelper.getInstance().vibrate(60L);
                    }
                    proposedWidth1 = expectedWidth;
                }
            } else {
                reachedLimit = false;
            }
        }

        // l is the width lost on this step, positive when shrinking and negative when growing; it
        // must be taken before clipWidth is overwritten.
        float l = clipWidth - proposedWidth1;
        Strings.appendAndLog(new StringBuilder().append("l:").append(l).append("--width:").append(clipWidth).append("--curWidth:").append(proposedWidth1).append("--maxW:"), maxWidth, "leftCursor111");
        clipWidth = proposedWidth1;
        getLayoutParams().width = clipWidth;
        // X is moved only while the left position stays right of leftScrollEdge, but the width
        // changes regardless.
        if (leftPos > TimelineMetrics.leftScrollEdge) {
            setX(Math.round(leftPos));
        }

        requestLayout();

        if (listener != null) {
            ((TimeLineView.ClipEdgeCallback) listener).onClipWidthChanged(clipView, l, true, true);
        }

        // The follow-up is posted 30 ms later; once a clamp has cleared animating or clipView has
        // been cleared, any further call returns without moving.
        postDelayed(new DeferredAction(this, startHandle, 4), 30);
    }

    /**
     * Mirror of the left step: the left edge stays at rightOffset and animatedPos is the right
     * edge, with the width capped at the current width plus the clip's end offset.
     */
    public final void animateRightHandle(boolean startHandle) {
        if (clipView == null) return;
        if (!animating) return;

        if (!startHandle && stepSize > 0) stepSize *= -1;

        int endPx = clipProvider.getEndOffsetPx(clipView.getClipInfo());
        maxWidth = endPx + clipWidth;
        animatedPos = Math.round(animatedPos + stepSize);
        int proposedWidth = Math.round(animatedPos - rightOffset);

        // The width is clamped between two handles and the maximum width; snapping only applies when not clamped.
        boolean withinLimits;
        if (proposedWidth > maxWidth) {
            proposedWidth = maxWidth;
            animating = false;
            withinLimits = false;
        } else if (proposedWidth < TimelineMetrics.handleWidth * 2) {
            proposedWidth = TimelineMetrics.handleWidth * 2;
            animating = false;
            withinLimits = false;
        } else {
            withinLimits = true;
        }
        if (withinLimits) {
            // The snap lookup uses the handle's inner edge, one handleWidth left of animatedPos,
            // and the snapped width adds it back; X is never changed because the left edge is
            // fixed.
            float snapPos = animatedPos - TimelineMetrics.handleWidth;
            SnapPoint snapPoint = clipProvider.findSnapPoint(clipView.getClipInfo().id, snapPos);
            if (snapPoint != null) {
                int expectedWidth = Math.round(snapPoint.position + TimelineMetrics.handleWidth - rightOffset);
                if (expectedWidth > maxWidth) {
                    proposedWidth = maxWidth;
                    animating = false;
                } else if (expectedWidth < TimelineMetrics.handleWidth * 2) {
                    proposedWidth = TimelineMetrics.handleWidth * 2;
                    animating = false;
                } else {
                    if (!reachedLimit) {
                        reachedLimit = true;
                        VibratorHelper.getInstance().vibrate(60L);
                    }
                    proposedWidth = expectedWidth;
                }
            } else {
                reachedLimit = false;
            }
        }

        // l is positive when the frame grew on this step.
        float l = proposedWidth - clipWidth;
        clipWidth = proposedWidth;
        getLayoutParams().width = clipWidth;
        requestLayout();

        if (listener != null) {
            ((TimeLineView.ClipEdgeCallback) listener).onClipWidthChanged(clipView, l, true, false);
        }

        postDelayed(new BooleanSetterTask(this, startHandle, 1), 30);
    }

    /**
     * Unselects the clip, passes hasSpace to it inverted and hides the frame; nulling clipView
     * also makes both step methods return immediately.
     */
    public final void deselect(boolean hasSpace) {
        if (clipView != null) {
            clipView.setSelect(false);
            clipView.setHasSpace(!hasSpace);
            clipView = null;
        }
        setVisibility(INVISIBLE);
    }

    public void setLastClip(boolean last) {

    }

    public ClipView getClipView() {
        return clipView;
    }

    public void setCallback(EdgeCallback listener) {
        this.listener = listener;
    }
}
