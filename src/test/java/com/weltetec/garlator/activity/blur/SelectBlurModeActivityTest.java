/*
 * Follows motion blur in basic mode from home to the basic editor. The path goes home, the mode
 * screen, the media picker, then the cut screen, and the confirmed result travels back to the
 * editor. A one-entry gallery provider, the extractor shadow and the metadata retriever shadow
 * supply a 4 s, 64×36 clip at MediaLoaderActivityTest.CLIP. Robolectric does not pass results
 * between activities built separately, so the test hands each result back by hand, innermost
 * screen first.
 */
package com.weltetec.garlator.activity.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;

import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;
import com.weltetec.garlator.activity.cut.CutActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivityTest;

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

import java.time.Duration;

import app.clicks.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SelectBlurModeActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Before
    public void setUp() {
        // Runs the start-up work the app would otherwise defer, before any screen is built.
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        // Granted up front, so the picker can list media without showing a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES");
    }

    /**
     * Home's motion blur, basic mode and the clip picked from the gallery: the picker opens the
     * cut screen, whose confirmed range goes back through the picker to the basic editor.
     */
    @Test
    public void basicModeCutsThePickedClipAndHandsItToTheBasicEditor() throws Exception {
        // Registered under the "media" authority, so the picker's MediaStore queries reach the
        // test's gallery.
        Robolectric.setupContentProvider(MediaLoaderActivityTest.Gallery.class, "media");
        // The media picker reads from external storage, so it has to report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        // This duration is what later comes back as the cut's end time.
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(MediaLoaderActivityTest.CLIP), format, new byte[16]);
        // A frame at time 0, so the picker and the cut screen can build a thumbnail of the clip.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(MediaLoaderActivityTest.CLIP), 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.binding.motionBlurButton.performClick();
        // The card's animation plays before the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Home opens the mode screen for a result, so the intent is taken from the for-result
        // queue.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SelectBlurModeActivity.class.getName(), open.getComponent().getClassName());
        SelectBlurModeActivity activity = Robolectric.buildActivity(SelectBlurModeActivity.class, open).setup().get();
        // The mode is only chosen here; the select button then opens the picker for that mode.
        activity.binding.basicMbBtn.performClick();
        // The user's next tap comes later than the double-tap guard.
        AppUtils.lastClickTime = 0;
        activity.binding.selectBtn.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        MediaLoaderActivity loader = MediaLoaderActivityTest.open(pick.intent);
        AppUtils.lastClickTime = 0;
        MediaLoaderActivityTest.pickFirst(loader);
        // Picking starts the cut screen from background work, so the looper runs until that
        // request appears.
        MediaLoaderActivityTest.idleUntil(() -> shadowOf(loader).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cutRequest = shadowOf(loader).getNextStartedActivityForResult();
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, cutRequest.intent).setup().get();
        AppUtils.lastClickTime = 0;
        // The cut is confirmed with its range untouched, so the whole clip is kept.
        cut.binding.btnConfirm.performClick();
        assertTrue(cut.isFinishing());

        // Hands the cut result to the picker, which then sets its own result for the mode screen.
        shadowOf(loader).receiveResult(cutRequest.intent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        // The picker's result is delivered to the mode screen, which opens the basic editor in
        // response.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(loader).getResultIntent());
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BasicBlurActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MediaLoaderActivityTest.CLIP, next.getStringArrayExtra("media_path")[0]);
        // The end equals the clip's full 4,000,000 µs, because the range was never moved.
        assertEquals(4_000_000L, next.getLongExtra("cut_activity_end_time", -1));
    }
}
