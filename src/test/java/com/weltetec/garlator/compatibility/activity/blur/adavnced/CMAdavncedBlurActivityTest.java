/*
 * Tests the compatibility-mode advanced blur editor, CMAdavncedBlurActivity, with CLIP registered
 * as a 64x36, 2 s, 30 fps clip. The first test turns compatibility mode on and reaches the editor
 * through the live-blur test's pickFromHome. It sets intensity 30 through the seek bar's listener
 * and exports through the resolution panel until the result screen opens. The second test starts
 * the editor directly from a media_path intent and cancels the export while it runs. Both set the
 * KvStore counter to 1 first, so the export tap opens the resolution panel instead of the tip, and
 * both use idle from AdavncedBlurLiveActivityTest.
 */
package com.weltetec.garlator.compatibility.activity.blur.adavnced;

import static com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivityTest.CLIP;
import static com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivityTest;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.shadows.PhoneMedia;
import com.weltetec.garlator.view.ChooseIntensitySeekBarView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.clicks.AppUtils;
import app.thumb.KvStore;
import compat.CompatibilityStats;

@RunWith(RobolectricTestRunner.class)
public class CMAdavncedBlurActivityTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void chosenIntensityIsExportedToTheResult() throws Exception {
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 64x36 pixels, 2_000_000 µs and 30 fps are the values the final frame check expects.
        addClip(CLIP, 64, 36, 2_000_000L, 30);
        // The settings' switch turns compatibility mode on; the blur mode screen then opens this editor.
        CompatibilityStats.getInstance().setCompatibilityMode(true);
        Intent editor = AdavncedBlurLiveActivityTest.pickFromHome();
        // With compatibility mode on, the intent that pickFromHome captured targets this editor.
        assertEquals(CMAdavncedBlurActivity.class.getName(), editor.getComponent().getClassName());
        CMAdavncedBlurActivity activity = Robolectric.buildActivity(CMAdavncedBlurActivity.class, editor).setup().get();
        // Gives the editor time to load the clip before intensity and export are touched.
        idle(20);
        // The user has seen the own-video tip before, so export opens the resolution panel.
        KvStore.getInstance().putInt("adavnced_user_video_dialog_showing_times", 1);
        ((ChooseIntensitySeekBarView) activity.binding.actionIcon).intensityListener.onIntensityChanged(30);
        // The user's tap comes later than the double-tap guard after the pick.
        AppUtils.lastClickTime = 0;
        ((RelativeLayout) activity.binding.container).performClick();
        idle(5);
        // Clears activities started earlier so the loop below only catches the one started when
        // export ends.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Tapping the panel chooses the resolution and starts the export.
        activity.getResolutionSelectView().binding.panelLayout.performClick();
        Intent result = null;
        // Up to 600 rounds of idle(5) for the export to finish and start the result screen.
        for (int i = 0; i < 600 && result == null; i++) {
            idle(5);
            result = shadowOf(activity).getNextStartedActivity();
        }
        // The result screen opens on the clip blurred at level 30 (scale 0.58): the whole 2 s at
        // the clip's 30 fps.
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        String output = Uri.parse(result.getStringExtra("INPUT_VIDEO_PATH")).getPath();
        assertTrue(output.endsWith("_intensity_0.58.mp4"));
        assertFrames(output, 30, 2_000_000L);
    }

    @Test
    public void aCancelledExportEndsWithATipAndLeavesNoFile() throws Exception {
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addClip(CLIP, 64, 36, 2_000_000L, 30);
        // Starts the editor directly with a media_path array, without going through home or
        // turning on compatibility mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMAdavncedBlurActivity.class)
                .putExtra("media_path", new String[]{CLIP});
        ActivityController<CMAdavncedBlurActivity> screen = Robolectric.buildActivity(CMAdavncedBlurActivity.class, intent).setup();
        CMAdavncedBlurActivity activity = screen.get();
        idle(20);
        KvStore.getInstance().putInt("adavnced_user_video_dialog_showing_times", 1);
        ((ChooseIntensitySeekBarView) activity.binding.actionIcon).intensityListener.onIntensityChanged(30);
        ((RelativeLayout) activity.binding.container).performClick();
        idle(5);
        activity.getResolutionSelectView().binding.panelLayout.performClick();
        // exportHandler is only set once the export has started, so the loop waits up to 100
        // rounds for it.
        for (int i = 0; i < 100 && activity.exportHandler == null; i++) {
            idle(1);
        }
        // The user cancels: the export ends with a tip and leaves no partial file.
        String output = activity.exportHandler.config.destPath;
        // Calls the processing dialog's cancel listener as the user's cancel would call it.
        activity.getProcessingDialog().cancelListener.onCancel();
        // Waits up to 300 rounds for the dialog to close after the cancel.
        for (int i = 0; i < 300 && activity.getProcessingDialog().isShowing(); i++) {
            idle(1);
        }
        assertEquals(activity.getString(R.string.process_cancel_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(output).exists());
        // Runs the rest of the lifecycle, and the idles let work posted during destroy run inside
        // the test.
        screen.pause().stop().destroy();
        idle(5);
    }
}
