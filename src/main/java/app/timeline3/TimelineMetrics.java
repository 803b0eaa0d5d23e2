/*
 * Holds the timeline's pixel sizes as constants converted from dp, plus the per-project state that
 * maps time to pixels. updateDuration sums the source durations that durationResolver's editor
 * reports for the clips into durationUs. timeToPixel and pixelToTime scale linearly between
 * 0..durationUs and the scrollable span contentWidth − viewWidth, while computeWidth, getMaxScale
 * and getZoomRatio give other widths and pixel-per-time rates. Clip offsets in getStartOffsetPx
 * and getEndOffsetPx and snapping in findSnapPoint build on these conversions. The static
 * constants are computed once, when the class loads.
 */
package app.timeline3;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.view.timelineview.TimeLineView;

import java.util.List;

import app.timeline.ProjectContext;

import app.thumb2.ThumbManager;

import app.speed.update.DisplayUtils;

public final class TimelineMetrics {
    public static final int frameWidth = DisplayUtils.dpToPx(60f);
    public static final int size23dp = DisplayUtils.dpToPx(23f);
    public static final int labelWidth = DisplayUtils.dpToPx(50f);
    public static final int size3dp = DisplayUtils.dpToPx(3f);
    public static final int size70dp = DisplayUtils.dpToPx(70f);
    /**
     * Read through App.context when the class loads, so App.context has to be set before any
     * member of this class is first used.
     */
    public static final int colorPrimaryDark = App.context.getResources().getColor(R.color.colorPrimaryDark);
    /**
     * Edge-scroll zones at 5/6 and 1/4 of the screen width; on a 1080 px screen they sit at 900
     * and 270 px, and TimelineTouchListener starts auto-scrolling past them.
     */
    public static final int rightScrollEdge = (int) (DisplayUtils.getScreenWidth() * 5 / 6f);
    public static final int leftScrollEdge = (int) (DisplayUtils.getScreenWidth() / 4f);
    public static final int minLabelSpacing = DisplayUtils.dpToPx(40f);
    /**
     * Maximum pixel distance at which findSnapPoint still snaps.
     */
    public static final int snapThreshold = DisplayUtils.dpToPx(5f);
    /**
     * Clip edge widths are kept at twice this value or more while trimming.
     */
    public static final int handleWidth = DisplayUtils.dpToPx(23f);
    public static final int size63dp = DisplayUtils.dpToPx(63f);
    public static final int size2dp = DisplayUtils.dpToPx(2f);
    public static final int size11dp = DisplayUtils.dpToPx(11f);
    public static final int secondSize70dp = DisplayUtils.dpToPx(70f);
    public static final int size66dp = DisplayUtils.dpToPx(66f);
    public static final int size67dp = DisplayUtils.dpToPx(67f);
    public static final int size146dp = DisplayUtils.dpToPx(146f);
    public static final int size76dp = DisplayUtils.dpToPx(76f);
    public static final int size137dp = DisplayUtils.dpToPx(137f);
    public static final int size83dp = DisplayUtils.dpToPx(83f);
    public static final int size22dp = DisplayUtils.dpToPx(22f);
    public static final int size32dp = DisplayUtils.dpToPx(32f);
    public static final int size10dp = DisplayUtils.dpToPx(10f);
    public static final int size79dp = DisplayUtils.dpToPx(79f);
    public static final int size61dp = DisplayUtils.dpToPx(61f);
    public static final int size60dp = DisplayUtils.dpToPx(60f);
    public static final int thirdSize70dp = DisplayUtils.dpToPx(70f);
    public static final int size200dp = DisplayUtils.dpToPx(200f);
    // Heights and tops of the views that RaltaRioEditActivity lays over the timeline, in the
    // bands of TimeLineView: clips at 76 dp, highlight bars at 146 dp, ruler at 150 dp.
    public static final int ADD_BUTTON_Y = size70dp;
    public static final int RULER_HEIGHT = size23dp;
    public static final int POINT_LINE_Y = size63dp;
    public static final int POINT_LINE_HEIGHT = size83dp;
    public static final int TAG_Y = size66dp;
    public static final int TAG_HEIGHT = secondSize70dp;
    public static final int COINCIDE_Y = size137dp;
    public static final int COINCIDE_HEIGHT = size60dp;
    public static final int START_VIEW_WIDTH = size79dp;
    public static final int START_VIEW_HEIGHT = size61dp;
    public static final int START_VIEW_Y = size200dp;
    public static final int WARNING_TEXT_Y = size67dp;

    static {
        // sizes computed without being stored
        DisplayUtils.dpToPx(120.5f);
        DisplayUtils.dpToPx(480f);
        DisplayUtils.dpToPx(30f);
        DisplayUtils.dpToPx(80f);
    }

    public ThumbManager trackInfo;
    /**
     * Reset to 30 by updateDuration when the clip list is empty, and left as it is otherwise.
     */
    public int frameRate = 30;
    public long totalDuration;
    public long durationUs;
    public int viewWidth;
    public int contentWidth;
    public int startPadding;

    public TimeLineView timeLineView;

    public ProjectContext durationResolver;


    /**
     * Snaps only to the current x from getTimeLineX: when pos lies within snapThreshold of it,
     * that x is returned with its time, measured from half the view width, so with viewWidth 1000
     * an x of 500 maps to time 0.
     */
    public final SnapPoint findSnapPoint(int clipId, float pos) {
        if (timeLineView == null) return null;
        float x = timeLineView.getTimeLineX();
        if (Math.abs(x - pos) < snapThreshold) {
            SnapPoint sp = new SnapPoint();
            sp.position = x;
            sp.time = pixelToTime(x - viewWidth / 2f);
            return sp;
        }
        return null;
    }

    /**
     * For a video clip, turns the unused tail of the source (mediaDuration − srcEndTime) into
     * pixels, and a negative result or one above 16770000 − contentWidth is replaced by that
     * bound; other clips use 99999000000 minus their source duration, or 0 when the duration is
     * larger than that.
     */
    public final int getEndOffsetPx(ClipBase clip) {
        if (clip instanceof VideoClip) {
            int offsetPixel = timeToPixel(clip.mediaDuration - clip.srcEndTime);
            if (offsetPixel < 0 || offsetPixel > 16770000 - contentWidth) {
                return 16770000 - contentWidth;
            }
            return offsetPixel;
        }

        long photoDuration = durationResolver.getEditor().getSrcDuration(clip);
        if (photoDuration > 99999000000L) {
            return 0;
        }
        return timeToPixel(99999000000L - photoDuration);
    }

    /**
     * Same as getEndOffsetPx, but a video clip's offset comes from its srcStartTime.
     */
    public final int getStartOffsetPx(ClipBase clip) {
        if (clip instanceof VideoClip) {
            int offsetPixel = timeToPixel(((VideoClip) clip).srcStartTime);
            if (offsetPixel < 0 || offsetPixel > 16770000 - contentWidth) {
                return 16770000 - contentWidth;
            }
            return offsetPixel;
        }

        long photoDuration = durationResolver.getEditor().getSrcDuration(clip);
        if (photoDuration > 99999000000L) {
            return 0;
        }
        return timeToPixel(99999000000L - photoDuration);
    }

    /**
     * The duration is divided by 1,000,000 and truncated; up to 40 the width is twice viewWidth,
     * and above that it is viewWidth per 40, capped at 16770000. For example, 100,000,000 with
     * viewWidth 1000 gives 100 / 40 × 1000 = 2500.
     */
    public final int computeWidth() {
        int w;
        long duration = durationUs / 1000000L;
        if (duration <= 40L) {
            w = viewWidth * 2;
        } else {
            w = Math.round((duration * 1f / 40f) * viewWidth);
            if (w > 16770000) {
                w = 16770000;
            }
        }

        return w;
    }

    /**
     * Resets both totals and then sums getSrcDuration over every clip; only an empty list resets
     * frameRate.
     */
    public final void updateDuration(List<ClipBase> clips) {
        totalDuration = 0;
        durationUs = 0;
        if (clips.isEmpty()) {
            frameRate = 30;
        } else {
            for (ClipBase clip : clips) {
                totalDuration += durationResolver.getEditor().getSrcDuration(clip);
            }
            durationUs = totalDuration;
        }
        durationUs = totalDuration;
        // the resulting content width is computed but not stored
        Math.round(durationUs * 1.0 / 1E6 * frameRate * frameWidth + viewWidth);
    }

    /**
     * durationUs × frameRate × frameWidth / 1e6, clamped to the range viewWidth to 1.677e7;
     * 2,000,000 at 30 fps with a 150 px frameWidth gives 9000.
     */
    public final float getMaxScale() {
        float result = (float) (durationUs * 1.0 / 1E6 * frameRate * frameWidth);
        if (result < viewWidth) {
            result = viewWidth;
        }
        if (result > 1.677E7f) {
            result = 1.677E7f;
        }
        return result;
    }

    /**
     * Gives pixels per duration unit, or -1 without a duration; with no scrollable span it uses
     * computeWidth, and otherwise span / durationUs, capped so that ratio × 1e6 stays at or below
     * frameWidth × 30. A 3000 px span over 1,000,000 gives 0.003.
     */
    public final double getZoomRatio() {
        if (durationUs == 0) {
            return -1;
        }

        if (contentWidth == viewWidth) {
            double newWidth = computeWidth();
            return newWidth * 1.0 / durationUs;
        }

        double ratio = (contentWidth - viewWidth) * 1.0 / durationUs;
        double maxRatio = frameWidth * 30;
        if (ratio * 1E6 >= maxRatio) {
            ratio = maxRatio * 1.0 / 1E6;
        }
        return ratio;
    }

    public final long pixelToTime(float x) {
        // Both conversions give 0 when the duration is 0. With 10,000,000 µs over a 2000 px span,
        // 2,500,000 µs maps to 500 px.
        // With no scrollable span, the span comes from computeWidth, as in getZoomRatio.
        int span = contentWidth == viewWidth ? computeWidth() : contentWidth - viewWidth;
        // The result is rounded to the nearest unit, and negative x is not clamped here, so it
        // yields a negative time.
        return durationUs == 0 || span == 0 ? 0 : Math.round(x * 1.0 / span * durationUs);
    }

    /**
     * Negative times clamp to 0; the span is contentWidth − viewWidth taken directly, so when the
     * two are equal every time maps to pixel 0.
     */
    public final int timeToPixel(long timeUs) {
        if (timeUs < 0) {
            timeUs = 0;
        }
        return durationUs == 0 ? 0 : (int) Math.round(timeUs * 1.0 / durationUs * (contentWidth - viewWidth));
    }
}
