/*
 * Timeline bar for one RaltaRio clip, whose width and position come from TimelineMetrics and the
 * project's editor. updateLayout sizes the bar from the clip's source duration and offsets it by a
 * quarter of the timeline view width plus its global start time. It then sizes three child views
 * from the clip's highlight speed config. The child views, timeline and project must all be set
 * before it runs.
 */
package ui.raltario;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.weltetec.highlighteffect.config.HighLightBin;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;

import app.helper.AppHelper;
import app.timeline.ProjectContext;
import app.timeline3.TimelineMetrics;

public final class RaltaRioTrackView extends FrameLayout {
    public int barWidth;
    public int trackWidth;
    public RaltaRio raltaRio;
    public Callback callback;
    public View leftView;
    public View middleView;
    public View endView;

    public float highLightPointX = 0.0F;


    public Context context;

    public TimelineMetrics timeline;
    public ProjectContext project;
    /**
     * Returns the same width that updateLayout stores in barWidth, computed fresh without touching
     * the layout.
     */
    public float getCalculateWidth() {
        return this.timeline.timeToPixel(this.project.getEditor().getSrcDuration(this.raltaRio));
    }

    public float getHighLightPointX() {
        return highLightPointX;
    }

    public RaltaRio getRaltaRio() {
        return this.raltaRio;
    }

    public void setCallback(final Callback callback) {
        this.callback = callback;
    }

    /**
     * Example: barWidth 300, source duration 6, startTime 1, endTime 4 and total time 5 give a
     * left width of 300*1/6 = 50 and a right width of 300*(3+1)/6 = 200. The slow fill therefore
     * spans 50 to 250, and highLightPointX becomes 50.
     */
    public final void updateLayout() {

        this.barWidth = this.timeline.timeToPixel(project.getEditor().getSrcDuration(this.raltaRio));

        this.getLayoutParams().width = this.barWidth;
        this.setX(this.timeline.viewWidth / 4.0f + this.timeline.timeToPixel(this.raltaRio.glbBeginTime));

        final float startTime = HighLightBin.getById(raltaRio.highLightId).getHlSpeedConfig().startTime;
        final float endTime = HighLightBin.getById(raltaRio.highLightId).getHlSpeedConfig().endTime;
        final float n2 = HighLightBin.getById(raltaRio.highLightId).getTotalTime();
        final float n3 = AppHelper.microsToSeconds(project.getEditor().getSrcDuration(this.raltaRio));
        final float hIGHLIGHT_LEFT_WIDTH = this.barWidth * (startTime / n3);
        // The slow span adds the part of the source duration beyond the highlight's total time to
        // the gap between endTime and startTime.
        final float hIGHLIGHT_RIGHT_WIDTH = this.barWidth * ((endTime - startTime + (n3 - n2)) / n3);

        // The left view also spans the whole bar.
        leftView.getLayoutParams().width = this.barWidth;
        // The normal fill spans the whole bar beneath the slow fill; in the example, the slow
        // fill covers 50 to 250.
        middleView.getLayoutParams().width = this.barWidth;
        endView.getLayoutParams().width = (int)Math.floor(hIGHLIGHT_RIGHT_WIDTH);
        endView.setX(hIGHLIGHT_LEFT_WIDTH);
        highLightPointX = hIGHLIGHT_LEFT_WIDTH;
    }

    public interface Callback {
    }

    public RaltaRioTrackView(final Context context, TimelineMetrics timeline, ProjectContext project) {
        super(context);

        this.context = context;
        this.timeline = timeline;
        this.project = project;
    }
}
