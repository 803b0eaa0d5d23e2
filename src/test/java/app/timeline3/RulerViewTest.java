package app.timeline3;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RulerViewTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void eachLabelShowsTheTimeUnderIt() {
        // 10 s at 30 fps over a 2160 px ruler: 216 px a second, so a tick every 1/5 s (43.2 px)
        // is the finest one that keeps labels 40 dp apart at this density.
        TimelineMetrics metrics = new TimelineMetrics();
        metrics.viewWidth = 1080;
        metrics.durationUs = 10_000_000L;
        metrics.frameRate = 30;
        RulerView ruler = new RulerView(RuntimeEnvironment.getApplication(), metrics);
        ruler.setLayoutParams(new FrameLayout.LayoutParams(0, TimelineMetrics.RULER_HEIGHT));
        ruler.setWidthAndTicks(2160 + TimelineMetrics.labelWidth, 0, 2160);

        assertEquals(17, ruler.zoomLevel);
        ArrayList labels = ViewRecycler.getInstance().listPool;
        assertEquals(50, labels.size());
        // Whole seconds show as time, the ticks between as the frame within the second.
        assertEquals("00:00", ((TextView) labels.get(0)).getText().toString());
        assertEquals("6f", ((TextView) labels.get(1)).getText().toString());
        assertEquals("00:01", ((TextView) labels.get(5)).getText().toString());
        assertEquals("12f", ((TextView) labels.get(7)).getText().toString());
        assertEquals(7 * 43.2f, ((TextView) labels.get(7)).getX(), 0.01f);
    }

    @Test
    public void aPositionOnATimelineWithNoScrollableSpanGetsATimeInsideIt() {
        // Content as wide as the view (as the highlight editor sets it first): 10 s over the
        // 2160 px that the zoom ratio takes then, so 540 px is 2.5 s.
        TimelineMetrics metrics = new TimelineMetrics();
        metrics.viewWidth = 1080;
        metrics.contentWidth = 1080;
        metrics.durationUs = 10_000_000L;
        assertEquals(2_500_000L, metrics.pixelToTime(540));
    }
}
