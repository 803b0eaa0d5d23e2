/*
 * Opens the highlight editor on a four-second video and drags the timeline's scroll view to the
 * left. It checks that the timeline moved, that the timeline's current time comes from its scroll
 * offset through the pixel-to-time scale, and that the playback engine ends up at that same time.
 * The engine catches up asynchronously, so the test polls while idling the main looper.
 */
package com.weltetec.garlator.view.timelineview;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.thumb.KvStore;

@RunWith(RobolectricTestRunner.class)
public class TimeLineViewTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void draggingTheTimelineSeeksThePlayerToTheTimeUnderThePlayhead() throws Exception {
        KvStore.instance = null;
        App.mmkvRootDir = null;
        // As in the speed editor test, deferred init is run by hand after the store singleton and
        // its root directory are cleared.
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        String video = File.createTempFile("highlight", ".mp4").getPath();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), format, new byte[16]);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video), 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        // The highlight editor as home opens it with a picked video and template.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaltaRioEditActivity.class)
                .putExtra("media_path", new String[]{video}).putExtra("HIEFFECT_ID", 1);
        RaltaRioEditActivity activity = Robolectric.buildActivity(RaltaRioEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TimeLineView timeline = (TimeLineView) activity.viewBinding.timeLineView;
        // One picked video yields exactly one clip view on the timeline.
        assertEquals(1, timeline.getClipViews().size());

        long start = SystemClock.uptimeMillis();
        // The finger moves left from x 250 to 100 over five events spaced 16 ms apart in event
        // time, so the scroll view sees a steady leftward drag with a velocity.
        float[] xs = {250, 230, 200, 150, 100};
        for (int i = 0; i < xs.length; i++) {
            // Every event shares the down time start; the first is a down and the rest are moves.
            timeline.scrollView.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16L,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 20, 0));
        }
        // The up arrives 100 ms after the down, at the last move position, and ends the gesture.
        timeline.scrollView.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, 100, 20, 0));

        // Only the sign of the offset is checked, not its size.
        int scrollX = timeline.scrollView.getScrollX();
        assertTrue(scrollX > 0);
        long time = timeline.getCurrentTime();
        // The current time equals exactly what the scale maps the scroll offset to, with no extra
        // offset.
        assertEquals(timeline.scale.pixelToTime(scrollX), time);
        // Polls up to 100 times at 20 ms intervals, about two seconds in all. Each round idles the
        // main looper so posted work runs, and the loop stops as soon as the engine time matches.
        for (int i = 0; i < 100 && activity.playbackController.engine.currentTime != time; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the engine never reached the timeline's time within the polling window.
        assertEquals(time, activity.playbackController.engine.currentTime);
    }
}
