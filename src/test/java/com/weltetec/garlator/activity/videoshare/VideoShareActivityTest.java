/*
 * Follows a converted video from its result screen to the share screen and into the Drive step. A
 * temporary file is given a 1 s, 64x36 AVC track through ShadowMediaExtractor so that
 * ResultActivity can read it. ResultActivity.start is called from a bare activity, and the share
 * and confirm taps lead to VideoShareActivity with the file's path. Its first share button asks
 * for Google sign-in, and the test answers with an empty OK result. It then waits for the toast
 * about the failed upload and checks that the cache manager holds no Drive service.
 */
package com.weltetec.garlator.activity.videoshare;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.result.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.clicks.AppUtils;
import app.thumb.KvStore;

@RunWith(RobolectricTestRunner.class)
public class VideoShareActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /** A converted video's result screen shares it; Drive's sign-in finds no account. */
    @Test
    public void convertedVideoSharesToDriveWhichStaysSignedOut() throws Exception {
        // Cleared before runDeferredInit so the key-value store is set up anew for this test.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        String video = File.createTempFile("converted", ".mp4").getPath();
        // The duration is 1_000_000 µs, that is 1 s, for a 64x36 H.264 video track.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        // The shadow extractor answers for this path with the format above and 16 bytes of sample
        // data; the real file stays empty.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), format, new byte[16]);
        // A plain activity acts as the caller, so the intent that start launches can be read from
        // its shadow.
        Activity converter = Robolectric.buildActivity(Activity.class).setup().get();
        ResultActivity.start(converter, video, "DCIM/converted.mp4", true, false, false, 1000);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                shadowOf(converter).getNextStartedActivity()).setup().get();

        result.binding.tvShare.performClick();
        // Confirming the dialog is what starts the share screen, with the video path as
        // "input_key_video_share_path".
        result.convertDialog.confirmButton.performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(video, next.getStringExtra("input_key_video_share_path"));
        VideoShareActivity share = Robolectric.buildActivity(VideoShareActivity.class, next).setup().get();

        // Zeroed so the first tap is not taken as a repeat of an earlier click.
        AppUtils.lastClickTime = 0;
        share.findViewById(R.id.stepOneShareBtn).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(VideoShareActivity.REQUEST_GOOGLE_SIGN_IN, signIn.requestCode);
        shadowOf(share).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        // Without an account no Drive is set up, and the upload that follows fails.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(share.getString(R.string.video_upload_fail), ShadowToast.getTextOfLatestToast());
        assertNull(share.getCacheManager().driveService);
    }
}
