/*
 * Drives the soft decode test screen through a whole pick as a user would. Home's debug button
 * opens the test menu, and its soft decode button opens the screen. The screen's pick button asks
 * the media picker for one clip, and the picker hands it to the cut screen. The trimmed range then
 * flows back as results, from cut to picker and from picker to screen. setUp registers the clip
 * with the extractor and retriever before the test starts, so each screen that reads the clip
 * finds it.
 */
package com.weltetec.garlator.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.activity.cut.CutActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivityTest;
import com.weltetec.garlator.shadows.PhoneMedia;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.clicks.AppUtils;

/** The soft decode test screen, from home's debug button to the player on the picked clip. */
@RunWith(RobolectricTestRunner.class)
public class SoftDecodeTestActivityTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    /**
     * Shares MediaLoaderActivityTest's clip path, so the picker helpers there and the track
     * registered below name the same file.
     */
    static final String CLIP = MediaLoaderActivityTest.CLIP;

    /** A phone whose gallery holds a 4 s clip that its decoders can read. */
    @Before
    public void setUp() {
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers MediaLoaderActivityTest's gallery provider under the authority "media", so
        // content queries against that authority reach it.
        Robolectric.setupContentProvider(MediaLoaderActivityTest.Gallery.class, "media");
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // Sets a flexible YUV color format on the track, so code that reads KEY_COLOR_FORMAT from
        // the extractor's format finds one.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, new byte[16]);
        // Adds one frame a second at 0, 1, 2 and 3 s; the loop stops before 4 s, so the retriever
        // holds four frames and answers only those times.
        for (long t = 0; t < 4_000_000L; t += 1_000_000L) {
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(CLIP), t, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        }
    }

    /** The user takes longer between taps than the click guards' window. */
    static void pause() {
        // Each click guard keeps its own last-click time; zeroing both makes the next tap look far
        // from the last one, so neither guard drops it.
        AppUtils.lastClickTime = 0;
        app.speed.update.AppUtils.lastClickTime = 0;
    }

    /**
     * Sends a down at x 0, a move to dx and an up at dx, all at event time 0, so the handle sees
     * one horizontal drag of dx pixels: a positive dx drags right, a negative one left.
     */
    static void drag(View handle, float dx) {
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, dx, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, dx, 0, 0));
    }

    /**
     * The pick button opens the picker for one clip; the clip goes through the cut screen, and the
     * screen plays the range cut there through the software decoder.
     */
    @Test
    public void thePickedClipReachesItsPlayer() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.binding.debugButton.performClick();
        TestActivity test = Robolectric.buildActivity(TestActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        test.findViewById(R.id.softDecodeTestBtn).performClick();
        SoftDecodeTestActivity screen = Robolectric.buildActivity(SoftDecodeTestActivity.class,
                shadowOf(test).getNextStartedActivity()).setup().get();

        screen.binding.pickButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaLoaderActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(100, pick.requestCode);
        MediaLoaderActivity picker = MediaLoaderActivityTest.open(pick.intent);
        pause();
        // Forgets the screens that earlier steps started, so the next one read is the cut screen.
        while (shadowOf(picker).getNextStartedActivityForResult() != null) {
        }
        // A single pick selects the clip, and done takes it on to the cut screen.
        MediaLoaderActivityTest.pickFirst(picker);
        pause();
        picker.viewBinding.navDoneRL.performClick();
        // The picker starts the cut screen only after work that the main looper runs later, so the
        // test idles until a request for a result shows up.
        MediaLoaderActivityTest.idleUntil(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cutRequest = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CutActivity.class.getName(), cutRequest.intent.getComponent().getClassName());
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, cutRequest.intent).setup().get();
        // Dragging the left handle right by 80 and the right handle left by 60 trims both ends;
        // the assert after idling checks only that the start rose above 0 and the end fell below
        // the clip's 4 s, not exact times.
        drag(cut.binding.leftBlack, 80);
        drag(cut.binding.rightBlack, -60);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cut.cutStartTime > 0 && cut.cutEndTime < 4_000_000L);
        pause();
        cut.binding.btnConfirm.performClick();
        MediaLoaderActivityTest.idleUntil(cut::isFinishing);
        // Results travel back by hand: the cut screen's result goes to the picker under the cut
        // request, after which the picker is finishing, and the picker's result then goes to the
        // screen under its pick request.
        shadowOf(picker).receiveResult(cutRequest.intent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        assertNotNull(screen.player);
        // The player must open the picked clip's path with setUp's full 4 s duration and loop
        // exactly the range the cut screen held when it was confirmed.
        assertEquals(CLIP, screen.player.source.filePath);
        assertEquals(4_000_000L, screen.player.source.durationUs);
        assertEquals(cut.cutStartTime, screen.player.loopStart);
        assertEquals(cut.cutEndTime, screen.player.loopEnd);
    }
}
