/*
 * Drives the trim screen on a made 4 s clip in both of its modes. A shared helper registers the
 * clip with Robolectric's media extractor and frame retriever, builds the clip info a template
 * panel sends, and starts the activity. One test drags the thumbnail strip in fixed-length mode.
 * The other gives the preview a surface, plays the range and checks the rewind. Each test taps the
 * footer, reads the trim from the result intent and destroys its controller.
 */
package com.weltetec.garlator.activity.template;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.weltetec.garlator.activity.template.views.CustomHScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import resource.MediaType;

@RunWith(RobolectricTestRunner.class)
public class TrimCropActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /** Opens the screen on a made four-second clip, with the intent a template's clip panel builds. */
    static ActivityController<TrimCropActivity> open(boolean cut) {
        // The extractor track and the retriever frame are both keyed by this one path, so the
        // player and the thumbnail loader find the same clip.
        String path = "/sdcard/clip.mp4";
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        ClipResBean.ResInfo info = new ClipResBean.ResInfo();
        info.clipMediaType = MediaType.VIDEO;
        info.resPath = path;
        // The source duration matches the 4 s set on the format.
        info.srcDuration = 4_000_000L;
        info.setSrcWHSize(64, 36);
        // Both local times are 1 s. The tests expect a 1 s span back, and in range mode that span
        // runs from 1 s.
        info.setLocalStartTime(1_000_000L);
        info.setLocalEndTime(1_000_000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimCropActivity.class);
        // A 16:9 ratio, the same shape as the 64×36 source and the 320×180 surface used below.
        intent.putExtra("EXTRA_SIZE", 16F / 9);
        intent.putExtra("EXTRA_INFO", info);
        // false opens the fixed-length trim used by the first test, and true opens the range trim
        // used by the second.
        intent.putExtra("EXTRA_CUT", cut);
        return Robolectric.buildActivity(TrimCropActivity.class, intent).setup();
    }

    @Test
    public void scrolledStartKeepsTheClipLength() {
        ActivityController<TrimCropActivity> controller = open(false);
        TrimCropActivity activity = controller.get();
        // A fixed trim opens at the start of the video and plays the clip's length.
        assertEquals(0L, activity.player.lastPosition);
        // The draw time is the clip's 1 s length, not the source's 4 s.
        assertEquals(1_000_000L, activity.player.lastDrawTime);

        // The user drags the strip: the clip starts later and keeps its length.
        View strip = activity.binding.contentPanel;
        // The drag runs along the strip's middle from x = 250. It makes five moves of 30 px at 10
        // ms steps, ending at x = 100, and releases there, 150 px left of the start.
        float x = 250, y = strip.getHeight() / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x - 150, y, 0));
        // Runs whatever the scroll posted to the main looper, before the footer confirms.
        shadowOf(Looper.getMainLooper()).idle();
        activity.binding.footerView.performClick();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        long[] trim = shadow.getResultIntent().getLongArrayExtra("EXTRA_TRIM");
        // The drag moved the start past 0, while the end stays exactly 1 s after it.
        assertTrue(trim[0] > 0);
        assertEquals(1_000_000L, trim[1] - trim[0]);
        // Ends the activity's lifecycle before the next test.
        controller.destroy();
    }

    @Test
    public void rangeTrimPlaysItsRangeAndRewinds() throws Exception {
        ActivityController<TrimCropActivity> controller = open(true);
        TrimCropActivity activity = controller.get();
        // The preview's surface comes up, as the window gives it.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            // A real Surface over a SurfaceTexture, returned by every getSurface call on this
            // holder.
            final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        // Every callback the preview registered gets the created event and then the changed event,
        // for a 320×180 surface.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) activity.binding.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 1, 320, 180);
        }
        // Waits up to 250 × 20 ms, about 5 s, for the player to prepare. The main looper is not
        // idled here.
        for (int i = 0; i < 250 && !activity.player.isReady(); i++) {
            Thread.sleep(20);
        }

        // Tapping the play icon starts playback of the range.
        activity.binding.iconImage.performClick();
        assertTrue(activity.player.isPlaying());
        List<String> shown = new ArrayList<>();
        // While playback runs, each pass idles the main looper so label updates land, then samples
        // the duration label. It stops after about 4 s or once playback ends.
        for (int i = 0; i < 200 && activity.player.isPlaying(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown.add(activity.binding.durationText.getText().toString());
        }
        // One last idle lets the end-of-range handling that was posted to the main looper run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The cursor followed the play clock through the range, then playback went back to its start.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("1.") && !t.equals("1.0s")));
        assertFalse(activity.player.isPlaying());
        assertFalse(activity.binding.iconImage.isSelected());
        // A seek position back at the range start shows the rewind.
        assertEquals(1_000_000L, activity.player.seekPosition);

        activity.binding.footerView.performClick();
        // The range comes back unchanged, from 1 s to 2 s.
        assertArrayEquals(new long[]{1_000_000L, 2_000_000L}, shadowOf(activity).getResultIntent().getLongArrayExtra("EXTRA_TRIM"));
        controller.destroy();
    }
}
