package com.weltetec.garlator.activity.deflicker;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivityTest;
import com.weltetec.garlator.activity.result.CompareResultActivity;
import com.weltetec.garlator.shadows.PhoneMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.adapter.VideoListAdapter;
import app.dialog.TryRifeDialog;
import app.promo.StoragePathManager;
import app.thumb.KvStore;
import media.deflicker.DeflickerProcessor;

@RunWith(RobolectricTestRunner.class)
public class DeflickerActivityTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    static final String CLIP = "/sdcard/DCIM/Camera/clip.mp4";

    @Before
    public void newProcess() {
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaLoaderActivityTest.Gallery.class, "media");
    }

    /** The storage paths point into this test's folders, which the next test does not have. */
    @After
    public void forgetPaths() {
        StoragePathManager.instance = null;
    }

    /** Runs the main looper while background work goes on, for up to 20 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Home's flicker remover opens the entry under its request code. */
    static DeflickerEnterActivity enterFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each visit's tap comes well after the last one, so it is not taken for a repeat.
        app.speed.update.AppUtils.lastClickTime = 0;
        home.binding.flickerRemoverButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_DEFLICKER, request.requestCode);
        shadowOf(home).clearNextStartedActivities();
        return Robolectric.buildActivity(DeflickerEnterActivity.class, request.intent).setup().get();
    }

    /**
     * A non-member tries once: the ad fails and the fallback grants the trial, the picked clip
     * goes to the editor, whose export runs every frame through the deflicker and opens the
     * compare screen with the clip and the result. The second entry meets the paywall.
     */
    @Test
    public void trialPickEditExportCompareThenThePaywall() throws Exception {
        // A second of 64x36 video at 30 fps, in a colour format that the picker's decoder check reads.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, new byte[16]);
        DeflickerEnterActivity enter = enterFromHome();
        idleUntil(() -> new File(enter.getFilesDir(), "deflicker_demo.mp4").length() > 0);
        assertTrue(new File(enter.getFilesDir(), "deflicker_demo.mp4").length() > 0);
        enter.binding.startButton.performClick();
        TryRifeDialog trial = (TryRifeDialog) ShadowDialog.getLatestDialog();
        assertTrue(trial.isShowing());
        trial.tryRifeButton.performClick();
        assertFalse(KvStore.getInstance().getBooleanDefTrue(enter.featureKey));
        ShadowActivity.IntentForResult pick = shadowOf(enter).getNextStartedActivityForResult();
        assertEquals(MediaLoaderActivity.class.getName(), pick.intent.getComponent().getClassName());

        MediaLoaderActivity loader = Robolectric.buildActivity(MediaLoaderActivity.class, pick.intent).setup().get();
        idleUntil(() -> loader.viewBinding.mediaRV.getChildCount() > 0);
        // The pick comes well after the trial's tap, so it is not taken for a repeat.
        app.clicks.AppUtils.lastClickTime = 0;
        View item = loader.viewBinding.mediaRV.getChildAt(0);
        ((VideoListAdapter.VideoViewHolder) loader.viewBinding.mediaRV.getChildViewHolder(item)).thumbView.performClick();
        idleUntil(loader::isFinishing);
        shadowOf(enter).clearNextStartedActivities();
        shadowOf(enter).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(loader).getResultIntent());
        Intent editIntent = shadowOf(enter).getNextStartedActivity();
        assertEquals(DeflickerEditActivity.class.getName(), editIntent.getComponent().getClassName());

        DeflickerEditActivity edit = Robolectric.buildActivity(DeflickerEditActivity.class, editIntent).setup().get();
        assertEquals(CLIP, edit.mediaInfo.filePath);
        shadowOf(edit).clearNextStartedActivities();
        edit.binding.exportButton.performClick();
        DeflickerEditActivity.DeflickerStage stage = (DeflickerEditActivity.DeflickerStage) edit.exporter.videoStage;
        idleUntil(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult compare = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull(compare);
        assertEquals(4300, compare.requestCode);
        assertEquals(CompareResultActivity.class.getName(), compare.intent.getComponent().getClassName());
        assertEquals(CLIP, compare.intent.getStringExtra("INPUT_KEY_BEFORE_VIDEO_PATH"));
        // The result holds the clip's 30 frames, each drawn from the deflicker's RGBA frame of the
        // export's size, and the compare screen plays it.
        String after = compare.intent.getStringExtra("INPUT_KEY_AFTER_VIDEO_PATH");
        List<Long> times = videoTimes(Uri.parse(after).getPath());
        assertEquals(0L, (long) times.get(0));
        assertEquals(966_667L, (long) times.get(29));
        DeflickerProcessor processor = stage.processor;
        assertEquals(30, processor.pendingTimes.size());
        assertEquals(processor.width * processor.height * 4, processor.frameBytes.length);
        // A phone's content resolver opens the result's file: uri; Robolectric's hands the extractor a
        // descriptor that its shadow cannot read, so the screen gets the file's path here.
        compare.intent.putExtra("INPUT_KEY_AFTER_VIDEO_PATH", Uri.parse(after).getPath());
        CompareResultActivity screen = Robolectric.buildActivity(CompareResultActivity.class, compare.intent).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals(CLIP, screen.srcMedia.filePath);
        assertTrue(screen.resultMedia.isValid());

        DeflickerEnterActivity again = enterFromHome();
        again.binding.startButton.performClick();
        Intent paywall = shadowOf(again).getNextStartedActivity();
        assertEquals("deflicker", paywall.getStringExtra("input_key_enter_from_function"));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Cancel in the saving dialog stops the export: the dialog closes, the file goes, and the screen says so. */
    @Test
    public void cancellingTheExportRemovesItsFile() throws Exception {
        addClip(CLIP, 64, 36, 1_000_000L, 30);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeflickerEditActivity.class)
                .putExtra("media_path", new String[]{CLIP});
        DeflickerEditActivity edit = Robolectric.buildActivity(DeflickerEditActivity.class, open).setup().get();
        edit.binding.exportButton.performClick();
        String output = edit.exporter.config.destPath;
        assertTrue(new File(output).exists());
        edit.getLoadingDialog().cancelButtonLayout.performClick();
        assertFalse(edit.getLoadingDialog().isShowing());
        idleUntil(() -> edit.exporter == null);

        assertEquals(edit.getString(R.string.process_cancel_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(output).exists());
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
    }
}
