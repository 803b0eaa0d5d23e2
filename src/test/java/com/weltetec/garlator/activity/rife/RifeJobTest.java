package com.weltetec.garlator.activity.rife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.Looper;

import com.prilaren.vavcomposition.export.ExportConfig;
import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.ResourceServerRule;
import com.weltetec.garlator.activity.cut.CutActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivityTest;
import com.weltetec.garlator.shadows.PhoneMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.adconfig.AdLoadConfig;
import app.clicks.AppUtils;
import app.dialog.RewardAdConnectFailDialog;
import app.dialog.TryRifeDialog;
import app.promo.StoragePathManager;
import app.thumb.KvStore;
import media.MediaMetadata;
import media.MediaType;

/** Frame interpolation from home, as a new user meets it: the one trial to the result, then the paywall. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RifeJobTest.MovingFramesShadow.class)
public class RifeJobTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();
    @Rule
    public final ResourceServerRule resourceServer = new ResourceServerRule();

    static final String CLIP = MediaLoaderActivityTest.CLIP;

    /**
     * A phone's GL reads back what was drawn: here each comparison of two of the clip's frames
     * shows them apart, as in a clip that moves.
     */
    @Implements(GLES20.class)
    public static class MovingFramesShadow extends ShadowGLES20 {
        @Implementation
        protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
            ByteBuffer bytes = (ByteBuffer) pixels;
            while (bytes.hasRemaining()) {
                bytes.put((byte) 255);
            }
            bytes.rewind();
        }
    }

    /** A new process on a phone whose gallery holds a 4 s clip that its decoders can read. */
    @Before
    public void newProcess() {
        KvStore.instance = null;
        App.mmkvRootDir = null;
        StoragePathManager.instance = null;
        AppUtils.lastClickTime = 0;
        app.speed.update.AppUtils.lastClickTime = 0;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaLoaderActivityTest.Gallery.class, "media");
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, new byte[16]);
        for (long t = 0; t < 4_000_000L; t += 1_000_000L) {
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(CLIP), t, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        }
    }

    /** The storage paths point into this test's folders, which the next test does not have. */
    @After
    public void forgetPaths() {
        StoragePathManager.instance = null;
    }

    /** Runs the main looper while background work goes on, for up to a minute. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The user takes longer between taps than the click guards' window. */
    static void pause() {
        AppUtils.lastClickTime = 0;
        app.speed.update.AppUtils.lastClickTime = 0;
    }

    /** Forgets the screens that earlier steps started, so the next one read is the next one started. */
    static void forgetStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    static RifeEnterActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.binding.rifeButton.performClick();
        return Robolectric.buildActivity(RifeEnterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * The reward ad fails and the screen's own fallback grants the one trial, which opens the
     * picker at once; the picked clip goes through the cut screen to the editor, whose bar shows
     * 720p; done downloads the model, removes duplicate frames and generates the new ones at that
     * size, and the result opens full screen. The next start meets the paywall.
     */
    @Test
    public void oneTrialRunsFromThePickerToTheResultThenThePaywall() throws Exception {
        RifeEnterActivity enter = openFromHome();
        enter.binding.tvStart.performClick();
        TryRifeDialog trial = (TryRifeDialog) ShadowDialog.getLatestDialog();
        trial.tryRifeButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(AdLoadConfig.getInstance().getTimeout(), TimeUnit.MILLISECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardAdConnectFailDialog);
        ShadowActivity.IntentForResult pick = shadowOf(enter).getNextStartedActivityForResult();
        assertEquals(MediaLoaderActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(KvStore.getInstance().containsKey(enter.videoPath));

        MediaLoaderActivity picker = MediaLoaderActivityTest.open(pick.intent);
        forgetStarted(picker);
        pause();
        MediaLoaderActivityTest.pickFirst(picker);
        idleUntil(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cutRequest = shadowOf(picker).getNextStartedActivityForResult();
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, cutRequest.intent).setup().get();
        pause();
        cut.binding.btnConfirm.performClick();
        idleUntil(cut::isFinishing);
        shadowOf(picker).receiveResult(cutRequest.intent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        assertTrue(picker.isFinishing());
        forgetStarted(enter);
        shadowOf(enter).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        RifeEditActivity edit = Robolectric.buildActivity(RifeEditActivity.class, shadowOf(enter).getNextStartedActivity()).setup().get();
        int shown = edit.binding.chooseResolutionSB.getPresentResolutionConfig();
        assertEquals(8, shown);

        forgetStarted(edit);
        pause();
        edit.binding.btnDone.performClick();
        assertTrue(edit.getPopup().isShowing());
        idleUntil(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        assertFalse(edit.getPopup().isShowing());
        ShadowActivity.IntentForResult done = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(RifeResultActivity.class.getName(), done.intent.getComponent().getClassName());
        MediaMetadata result = MediaMetadata.create(MediaType.VIDEO, done.intent.getStringExtra("INPUT_KEY_RIFE_VIDEO_PATH"));
        int[] size = ExportConfig.Builder.computeSize(shown, 64 / 36f);
        assertEquals(size[0], result.getDisplayWidth());
        assertEquals(size[1], result.getDisplayHeight());
        assertFalse(videoTimes(result.filePath).isEmpty());

        RifeResultActivity screen = Robolectric.buildActivity(RifeResultActivity.class, done.intent).setup().get();
        assertFalse(screen.isFinishing());
        forgetStarted(screen);
        screen.binding.btnFullScreen.performClick();
        Intent full = shadowOf(screen).getNextStartedActivity();
        RifeResultFullScreenActivity fullScreen = Robolectric.buildActivity(RifeResultFullScreenActivity.class, full).setup().get();
        assertFalse(fullScreen.isFinishing());

        RifeEnterActivity again = openFromHome();
        pause();
        again.binding.tvStart.performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals("rife", next.getStringExtra("input_key_enter_from_function"));
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
