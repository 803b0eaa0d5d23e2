/*
 * Tests the cut screen as the media picker opens it, with frame interpolation's maximum duration
 * and a 4 s, 30 fps clip. openTrimmed drags the left handle 80 px right and the right handle 60 px
 * left, then checks the range lies strictly inside 0 to 4,000,000 us with start before end. The
 * tests follow three exits: confirm returns the range through the picker, confirm with transcoding
 * opens an optimize dialog whose export covers just the range and is cancelled, and back finishes
 * with RESULT_CANCELED. Singletons and the click time are reset before each app init, and the
 * paths are forgotten after each test.
 */
package com.weltetec.garlator.activity.cut;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.rife.RifeEnterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import app.clicks.AppUtils;
import app.cut.CancelNotifier;
import app.dialog.TranscodeDialog;
import app.promo.StoragePathManager;
import app.thumb.KvStore;
import app.videoexport.ExportCallback;
import app.videoexport.GlVideoExporterTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlVideoExporterTest.EncoderSurfaceShadow.class)
public class CutActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    static final String CLIP = "/sdcard/DCIM/cut.mp4";

    /** A new process with a mounted card that holds a 4 s clip. */
    @Before
    public void newProcess() {
        // The store, its root, the storage paths and the click time are all cleared before init so
        // no state carries over from an earlier test.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        StoragePathManager.instance = null;
        AppUtils.lastClickTime = 0;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The extractor reports one 64x36 AVC track of 4,000,000 us at 30 fps, the bound the
        // trimmed range is checked against.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, new byte[16]);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(CLIP), 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
    }

    /** The storage paths point into this test's folders, which the next test does not have. */
    @After
    public void forgetPaths() {
        StoragePathManager.instance = null;
    }

    /** Runs the main looper while the player and exporter threads work, for up to 10 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms each, 10 s in all, returning early once done is true; it
        // does not fail on timeout, so callers assert afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A down at x 0, a move to dx and an up at dx, all at time 0; a positive dx drags right, a
     * negative one left.
     */
    static void drag(View handle, float dx) {
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, dx, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, dx, 0, 0));
    }

    /** The picker, set up as frame interpolation's, opens the cut screen; both handles are dragged inwards. */
    static CutActivity openTrimmed(MediaLoaderActivity picker, boolean needTranscode) {
        // The picker's limit is set to frame interpolation's maximum before the cut screen is
        // started.
        picker.selectionConfig.maxDuration = RifeEnterActivity.MAX_DURATION;
        // The same path is passed twice; needTranscode decides whether confirm returns the range
        // at once or opens the optimize dialog first.
        picker.startCutActivity(CLIP, CLIP, needTranscode, false);
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        // The picker starts the cut screen for a result under code 20.
        assertEquals(20, request.requestCode);
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, request.intent).setup().get();
        drag(cut.binding.leftBlack, 80);
        drag(cut.binding.rightBlack, -60);
        // The looper is drained so the handles' moves are applied to the start and end times
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cut.cutStartTime > 0 && cut.cutEndTime < 4_000_000L && cut.cutStartTime < cut.cutEndTime);
        return cut;
    }

    @Test
    public void trimmedRangeGoesBackThroughThePicker() throws Exception {
        MediaLoaderActivity picker = Robolectric.buildActivity(MediaLoaderActivity.class).setup().get();
        CutActivity cut = openTrimmed(picker, false);
        // Without transcoding, confirm sets the result and finishes at once.
        cut.binding.btnConfirm.performClick();
        assertTrue(cut.isFinishing());
        Intent result = shadowOf(cut).getResultIntent();
        assertEquals(cut.cutStartTime, result.getLongExtra("cut_activity_begin_time", -1));
        assertEquals(cut.cutEndTime, result.getLongExtra("cut_activity_end_time", -1));

        // The cut result is fed back to the picker under its next started activity; the picker
        // passes the end time on in its own result and finishes.
        shadowOf(picker).receiveResult(shadowOf(picker).peekNextStartedActivity(), Activity.RESULT_OK, result);
        assertTrue(picker.isFinishing());
        assertEquals(cut.cutEndTime, shadowOf(picker).getResultIntent().getLongExtra("cut_activity_end_time", -1));
    }

    @Test
    public void transcodeExportsTheRangeAndCancelStopsIt() throws Exception {
        MediaLoaderActivity picker = Robolectric.buildActivity(MediaLoaderActivity.class).setup().get();
        CutActivity cut = openTrimmed(picker, true);
        cut.binding.btnConfirm.performClick();
        // Confirm with transcoding adds a TranscodeDialog tagged optimize; the wait ends once that
        // fragment is found.
        idleUntil(() -> cut.getSupportFragmentManager().findFragmentByTag("optimize") != null);
        TranscodeDialog dialog = (TranscodeDialog) cut.getSupportFragmentManager().findFragmentByTag("optimize");
        // The exporter is reached through the dialog's listener, a CancelNotifier holding the
        // callback.
        ExportCallback exporter = ((CancelNotifier) dialog.listener).callback;
        // The export's duration is the trimmed span, end minus start, not the clip's 4 s.
        assertEquals(cut.cutEndTime - cut.cutStartTime, exporter.config.durationUs);

        dialog.binding.getRoot().findViewById(R.id.btnCancel).performClick();
        // Robolectric's decoder may hand the renderer no frames, so only the exporter's state is
        // certain here, not its end.
        assertTrue(exporter.isCancelled());
        // Cancelling the export leaves the cut screen open.
        assertFalse(cut.isFinishing());
    }

    @Test
    public void backLeavesWithoutAResult() throws Exception {
        MediaLoaderActivity picker = Robolectric.buildActivity(MediaLoaderActivity.class).setup().get();
        CutActivity cut = openTrimmed(picker, false);
        cut.binding.btnBack.performClick();
        // Back finishes the screen through the looper, so the test waits for isFinishing before
        // checking the result code.
        idleUntil(cut::isFinishing);
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
    }
}
