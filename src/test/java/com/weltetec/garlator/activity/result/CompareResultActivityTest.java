/*
 * Checks the before-and-after result screen that follows a deflicker export. Each input is an
 * empty temp file for which Robolectric's media extractor is given a 1 s, 64×36 AVC track, so the
 * screen can read it without real video data. Robolectric creates no real surface, so the test
 * calls the surface holder's callbacks by hand: creation builds the playback controller and
 * destruction clears it. A result path with no registered track makes the screen close with a
 * toast.
 */
package com.weltetec.garlator.activity.result;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

import app.thumb.KvStore;

@RunWith(RobolectricTestRunner.class)
public class CompareResultActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Before
    public void startApp() {
        // Cleared so the deferred start-up begins from a process that has not set them.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
    }

    private static String video(String name) throws Exception {
        // The file is created empty; only the track registered below describes its content to the
        // extractor.
        File file = File.createTempFile(name, ".mp4");
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, new byte[16]);
        return file.getPath();
    }

    /** The intent that the deflicker export's end (BackgroundTask kind 0) builds. */
    private static CompareResultActivity open(String before, String after) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompareResultActivity.class)
                .putExtra("INPUT_KEY_BEFORE_VIDEO_PATH", before)
                .putExtra("INPUT_KEY_AFTER_VIDEO_PATH", after)
                .putExtra("INPUT_KEY_DISPLAY_VIDEO_REL_PATh", "DCIM/after.mp4")
                .putExtra("INPUT_KEY_ORIGINAL_VIDEO_CUT_START_TIME", 0L);
        return Robolectric.buildActivity(CompareResultActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheResultAgainstTheOriginalAndGoesHome() throws Exception {
        CompareResultActivity activity = open(video("before"), video("after"));
        // Idles so work posted during setup runs before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        SurfaceView surface = (SurfaceView) activity.binding.surfaceView;
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Calls every registered callback with the fake holder, as the system would once the
        // surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertNotNull(activity.controller);
        assertEquals(View.VISIBLE, activity.binding.playIcon.getVisibility());

        // Tapping play starts the timeline, and tapping the surface pauses it.
        activity.binding.playIcon.performClick();
        assertTrue(activity.controller.timeline.isPlaying());
        activity.binding.surfaceView.performClick();
        assertFalse(activity.controller.timeline.isPlaying());

        activity.binding.compareTipBtn.performClick();
        assertEquals(activity.getString(com.accarunit.slowmotion.cn.R.string.compare_result_tip), ShadowToast.getTextOfLatestToast());

        activity.binding.btnHome.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Destroying the surface releases the controller, which the screen then holds as null.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertNull(activity.controller);
        activity.binding.btnClose.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnreadableResultClosesTheScreen() throws Exception {
        // The missing path has no registered track, so reading the result fails during setup: the
        // screen finishes, builds no controller and shows a toast.
        CompareResultActivity activity = open(video("before"), "/sdcard/missing.mp4");
        assertTrue(activity.isFinishing());
        assertNull(activity.controller);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
