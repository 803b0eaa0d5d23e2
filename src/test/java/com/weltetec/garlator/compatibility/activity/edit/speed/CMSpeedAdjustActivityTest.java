/*
 * Follows compatibility mode's speed path from home to an exported result. CLIP is registered as a
 * 64x36, 4 s, 30 fps clip and compatibility mode is turned on. home.enterSpeed then starts the
 * picker, which the test answers with the clip path and ASPECT_TYPE 0. The editor is built from
 * the intent that home starts next. The test moves the speed seek bar to three quarters and checks
 * the clip's speed, the duration label, and the preview renderer's clip list after a round trip on
 * the GL thread. It then exports and checks the result video's frames against the timeline's
 * duration.
 */
package com.weltetec.garlator.compatibility.activity.edit.speed;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.shadows.PhoneMedia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.compatibility.entity.clip.CMVideoClip;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.binding.LayoutHolder2;
import app.thumb.KvStore;
import compat.CompatibilityStats;

@RunWith(RobolectricTestRunner.class)
public class CMSpeedAdjustActivityTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /**
     * One path serves both addClip and the picker's answer, so the editor finds the registered
     * metadata for it.
     */
    static final String CLIP = "/sdcard/DCIM/cm_speed.mp4";

    @Test
    public void compatibilityModeSpeedEditorExportsTheChosenSpeedToTheResult() throws Exception {
        // Nulled before runDeferredInit so the key-value store is set up anew.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        addClip(CLIP, 64, 36, 4_000_000L, 30);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // The settings' switch turns compatibility mode on; home's speed entry then uses its picker.
        CompatibilityStats.getInstance().setCompatibilityMode(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // enterSpeed is called directly, without tapping home's button.
        home.enterSpeed();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CM_SELECT_TRANSCODE, picker.requestCode);
        // The picker answers as the trim screen sends it: the clip in its own aspect.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("media_path", new String[]{CLIP}).putExtra("ASPECT_TYPE", 0));
        // After the picker's answer, home starts the editor for a result.
        Intent editor = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CMSpeedAdjustActivity.class.getName(), editor.getComponent().getClassName());

        CMSpeedAdjustActivity activity = Robolectric.buildActivity(CMSpeedAdjustActivity.class, editor).setup().get();
        // Lets work posted during setup run before the editor's state is read.
        shadowOf(Looper.getMainLooper()).idle();
        CMSpeedAdjustView view = (CMSpeedAdjustView) activity.viewBinding.speedAdjustView;
        assertEquals(CLIP, activity.videoClip.mediaMetadata.filePath);
        // The canvas takes the clip's own aspect.
        assertEquals(64 / 36f, activity.speedController.speedTimeline.getAspectRatio(), 1e-3);
        SeekBar bar = ((CMSpeedSeekBar) view.findViewById(R.id.line_view)).binding.seekBar;
        // Moves to max*3/4 through the bar's listener with fromUser true, as a user drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax() * 3 / 4, true);
        // Three quarters of the bar is 5.5x: the 4 s clip lasts 0.7 s ("photo" is the arrow icon).
        assertEquals(5.5, activity.videoClip.speedParam.stdSpeed, 1e-3);
        // The label joins the source duration and the new one, each with one decimal, around the
        // icon's text.
        assertEquals("4.0sphoto0.7s",
                ((TextView) ((LayoutHolder2) view.binding.sliderHolder).durationText).getText().toString());
        // The preview updates its one clip in place: the change adds no second layer.
        shadowOf(Looper.getMainLooper()).idle();
        // renderer2's clip list is read only after a task posted to the GL thread has run; await
        // gives up after 10 s.
        CountDownLatch glDone = new CountDownLatch(1);
        activity.previewController.renderer.runOnGlThread(glDone::countDown);
        assertTrue(glDone.await(10, TimeUnit.SECONDS));
        // Still exactly one clip, which carries the new speed.
        assertEquals(1, activity.previewController.renderer2.clipList.size());
        assertEquals(5.5, ((CMVideoClip) activity.previewController.renderer2.clipList.get(0)).speedParam.stdSpeed, 1e-3);

        // Export at the sheet's free resolution; its end opens the result screen with the video.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.viewBinding.btnExport.performClick();
        // Tapping the sheet's content panel starts the export.
        activity.getBillingView().binding.contentPanel.performClick();
        Intent result = null;
        // Polls up to 600 times at 100 ms, about a minute, for the result screen to start.
        for (int i = 0; i < 600 && result == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            result = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // 0.73 s, under 0.8 s, is exported at 60 fps: 44 frames.
        assertFrames(Uri.parse(result.getStringExtra("INPUT_VIDEO_PATH")).getPath(), 60,
                activity.speedController.speedTimeline.getDuration());
    }
}
