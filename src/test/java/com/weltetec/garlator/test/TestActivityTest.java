/*
 * Checks the debug test menu that home's hidden debug button opens. pick taps one of the menu's
 * pick buttons, answers the ACTION_GET_CONTENT request it starts with a chosen uri, and returns
 * the next started intent. open then builds whatever activity that intent names. setUp registers a
 * 2 s clip at CLIP with one frame at time 0. A file uri to CLIP therefore reads as a video, while
 * a path with nothing registered does not.
 */
package com.weltetec.garlator.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    /**
     * Every file uri that should read as a video points at this path, which is the only one setUp
     * registers media for.
     */
    static final String CLIP = "/sdcard/DCIM/test.mp4";

    @Before
    public void setUp() {
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, new byte[16]);
        // Registers a single frame at time 0; the retriever answers only the times it was given.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(CLIP), 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
    }

    /** Home's hidden debug button opens the test screen. */
    private static TestActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.binding.debugButton.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TestActivity.class, started).setup().get();
    }

    /** Taps a button, answers the file picker it starts with uri and returns the screen that opens. */
    private static Intent pick(TestActivity test, int buttonId, Uri uri) {
        test.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(test).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(test).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Null when the answered pick started no screen.
        return shadowOf(test).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent screen) throws Exception {
        // The cast is unchecked: the class comes from the intent's component name, so T is
        // whatever screen that intent names, and the caller must expect that type.
        return Robolectric.buildActivity((Class<T>) Class.forName(screen.getComponent().getClassName()), screen)
                .setup().get();
    }

    @Test
    public void homesDebugButtonOpensEachTestScreenOnTheVideoPickedForIt() throws Exception {
        TestActivity test = openFromHome();
        Uri clip = Uri.fromFile(new File(CLIP));
        // The arrays pair by index, so buttons[i] must open screens[i]; every button is answered
        // with the same clip.
        int[] buttons = {R.id.pickFirstBtn, R.id.pickSecondBtn, R.id.pickFileBtn};
        Class<?>[] screens = {VideoSpeedTestActivity.class, VideoConvertPreviewTestActivity.class,
                OfFrameTestActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Intent screen = pick(test, buttons[i], clip);
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            // Each screen goes through setup, and one that cannot read the clip would already be
            // finishing; the simple name labels a failure.
            assertFalse(screens[i].getSimpleName(), open(screen).isFinishing());
        }

        // The speed test previews the whole picked video.
        ActivityController<VideoSpeedTestActivity> speedScreen = Robolectric.buildActivity(
                VideoSpeedTestActivity.class, pick(test, R.id.pickFirstBtn, clip)).setup();
        VideoSpeedTestActivity speed = speedScreen.get();
        // Both equal setUp's 2 s duration: the screen read the whole clip, and its right cut sits
        // at the end.
        assertEquals(2_000_000L, speed.mediaInfo.durationUs);
        assertEquals(2_000_000L, speed.rightCutTime);
        // Closing it shuts its thumbnail pool down.
        ExecutorService pool = speed.executor.executor;
        speedScreen.pause().stop().destroy();
        assertTrue(pool.isShutdown());

        // The soft decode button starts its screen directly, with no picker in between.
        test.findViewById(R.id.softDecodeTestBtn).performClick();
        Intent softDecode = shadowOf(test).getNextStartedActivity();
        assertEquals(SoftDecodeTestActivity.class.getName(), softDecode.getComponent().getClassName());
        assertFalse(open(softDecode).isFinishing());
    }

    @Test
    public void aPickThatGivesNoFileOpensNothing() {
        TestActivity test = openFromHome();
        Intent next = pick(test, R.id.pickSecondBtn, Uri.parse("content://media/external/video/1"));
        // No screen is started; at most the picker itself is still listed.
        assertNull(next == null ? null : next.getComponent());
        assertEquals("the video is not valid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedFileThatIsNoVideoEndsTheSpeedAndPreviewTests() throws Exception {
        TestActivity test = openFromHome();
        // No track or frame is registered for broken.mp4, so each screen that reads it should end
        // itself with the toast checked below.
        Uri broken = Uri.fromFile(new File("/sdcard/DCIM/broken.mp4"));
        for (int button : new int[]{R.id.pickFirstBtn, R.id.pickSecondBtn}) {
            assertTrue(open(pick(test, button, broken)).isFinishing());
            assertEquals("mmd is not ok", ShadowToast.getTextOfLatestToast());
        }
    }
}
