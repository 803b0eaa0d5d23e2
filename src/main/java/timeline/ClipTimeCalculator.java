package timeline;

import app.common.CommonUtils;

import com.weltetec.garlator.compatibility.entity.CMTimelineItemBase;

/**
 * Timeline times of compatibility-mode clips.
 */
public final class ClipTimeCalculator {
    private static final ClipTimeCalculator instance = new ClipTimeCalculator();

    public static ClipTimeCalculator getInstance() {
        return instance;
    }

    /** Where the clip ends on the timeline: its begin time plus its speed-mapped duration. */
    public long getEndTime(CMTimelineItemBase clip) {
        return clip.glbBeginTime + CommonUtils.getGlobalDuration(clip);
    }
}
