/*
 * Drives the motion blur flow end to end: home's card opens the mode screen, its select button
 * opens the picker, and the picker's result with one clip path opens an editor. Each test builds
 * that editor from its intent, sets intensity 30, taps export through the dialogs that appear,
 * then polls for the started result screen and checks its intensity extra and the output's frames.
 * setUp registers the clip and clears the cached feature manager before any screen is built. The
 * second test registers a 4K-capable AVC encoder before pickFromHome, and with it the same path
 * opens the live editor instead.
 */
package com.weltetec.garlator.activity.blur.adavnced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.activity.blur.SelectBlurModeActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.shadows.PhoneMedia;
import com.weltetec.garlator.view.ChooseIntensitySeekBarView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.time.Duration;

import app.clicks.AppUtils;
import app.videoexport.AppFeatureManager;

/** Both advanced editors, opened from home's motion blur card with the clip that the picker hands on. */
@RunWith(RobolectricTestRunner.class)
public class AdavncedBlurLiveActivityTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /**
     * Registered in setUp and handed back by the picker as the only media_path entry; the result's
     * frames are checked against its 30 fps and 2 s.
     */
    public static final String CLIP = "/sdcard/DCIM/live.mp4";

    @Before
    public void setUp() {
        // The application's deferred setup is run by hand before any activity is built.
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 64x36 clip of 2,000,000 us at 30 fps, so 60 frames in all, is registered under CLIP
        // through PhoneMedia.
        addClip(CLIP, 64, 36, 2_000_000L, 30);
        // A new process looks at the phone's encoders again.
        AppFeatureManager.instance = null;
    }

    /**
     * Each round drains the main looper's queued tasks and then sleeps 20 ms so background threads
     * can post more; ten rounds give them at least 200 ms.
     */
    public static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Home's motion blur card, its default advanced mode, and the clip picked: the editor it opens. */
    public static Intent pickFromHome() throws InterruptedException {
        // setup takes home through create, start and resume before its card is tapped.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.binding.motionBlurButton.performClick();
        // The card's animation plays before the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The card starts the mode screen for a result, so its intent is taken from the for-result
        // queue.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        SelectBlurModeActivity select = Robolectric.buildActivity(SelectBlurModeActivity.class, open).setup().get();
        // The shared last-click time is zeroed so the select tap is not dropped as a quick repeat
        // of the card's tap.
        AppUtils.lastClickTime = 0;
        select.binding.selectBtn.performClick();
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        // The picker's answer is delivered as a phone would send it: RESULT_OK with a one-element
        // media_path array holding CLIP.
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("media_path", new String[]{CLIP}));
        // The mode screen then starts the editor for a result; which editor class it is depends on
        // the encoders present in this process.
        return shadowOf(select).getNextStartedActivityForResult().intent;
    }

    @Test
    public void advancedBlurExportsTheChosenIntensityToTheResult() throws Exception {
        Intent editor = pickFromHome();
        // With no 4K encoder registered, the pick opens the non-live editor.
        assertEquals(AdavncedBlurActivity.class.getName(), editor.getComponent().getClassName());
        AdavncedBlurActivity activity = Robolectric.buildActivity(AdavncedBlurActivity.class, editor).setup().get();
        idle(10);
        assertFalse(activity.isFinishing());
        // The first pick opens the intensity's preview; the next one goes to the editor's preview.
        activity.vb.chooseIntensitySbView.intensityListener.onIntensityChanged(30);
        assertTrue(activity.exportDialog.isShowing());
        assertEquals(0, activity.intensityLevel);
        activity.vb.chooseIntensitySbView.intensityListener.onIntensityChanged(30);
        assertEquals(30, activity.intensityLevel);
        // Compared with zero tolerance, so any change in how level 30 maps to the hv view's scale
        // fails here.
        assertEquals(0.58f, activity.hv.currentScale, 0f);
        // The process button is marked selected once a level has been applied.
        assertTrue(activity.vb.processBtn.isSelected());
        idle(10);
        // A new user's first export shows the own-video tip with the clip playing; its button closes it.
        AppUtils.lastClickTime = 0;
        activity.vb.processBtn.performClick();
        idle(10);
        assertTrue(activity.getBlurDialog().isShowing());
        activity.getBlurDialog().okBtn.performClick();
        idle(10);
        // The second tap, after the tip is closed, goes on to the agreement panel.
        AppUtils.lastClickTime = 0;
        activity.vb.processBtn.performClick();
        idle(5);
        // Everything started so far is dropped, so the loop below sees only what follows the
        // panel's tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.getAgreementView().binding.panelLayout.performClick();
        Intent result = null;
        // Polls up to 600 times, each of 5 rounds of at least 20 ms, so at least 60 s before
        // giving up; result stays null if nothing starts.
        for (int i = 0; i < 600 && result == null; i++) {
            idle(5);
            result = shadowOf(activity).getNextStartedActivity();
        }
        // Its result screen opens on the blurred clip: the whole 2 s at the clip's 30 fps, at level 30.
        assertEquals(AdvancedBlurEnhanceActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(30, result.getIntExtra("INPUT_KEY_CUR_UI_INTENSITY", -1));
        assertFrames(result.getStringExtra("INPUT_VIDEO_PATH"), 30, 2_000_000L);
    }

    @Test
    public void liveBlurOnAFourKPhoneOpensAndExportsTheChosenIntensity() throws Exception {
        // A phone whose AVC encoder takes 4K frames gets the live editor.
        MediaFormat encoder = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 3840, 2160);
        // An AVC High profile at level 5.1 is listed beside the 3840x2160 format in the encoder's
        // capabilities.
        MediaCodecInfo.CodecProfileLevel level51 = new MediaCodecInfo.CodecProfileLevel();
        level51.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level51.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        // The encoder is added to the shadow codec list with surface input as its only color
        // format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(encoder)
                        .setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level51})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        Intent editor = pickFromHome();
        // With that encoder present, the same pick from home opens the live editor.
        assertEquals(AdavncedBlurLiveActivity.class.getName(), editor.getComponent().getClassName());
        AdavncedBlurLiveActivity activity = Robolectric.buildActivity(AdavncedBlurLiveActivity.class, editor).setup().get();
        idle(10);
        // The motion blur player runs on the optical flow.
        assertFalse(activity.isFinishing());
        // A native handle other than -1 shows the optical flow was created.
        assertTrue(activity.player.opticalFlow.nativeHandle != -1);
        ((ChooseIntensitySeekBarView) activity.binding.seekContainer).intensityListener.onIntensityChanged(30);
        idle(10);
        // Zeroed so the action view's tap is not dropped as a repeat of the earlier taps.
        AppUtils.lastClickTime = 0;
        ((RelativeLayout) activity.binding.actionView).performClick();
        idle(5);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The overlay's panel takes the place that the agreement panel has in the other test; the
        // loop then waits up to the same 60 s.
        activity.getOverlayView().binding.panelLayout.performClick();
        Intent result = null;
        for (int i = 0; i < 600 && result == null; i++) {
            idle(5);
            result = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(AdvancedBlurEnhanceActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(30, result.getIntExtra("INPUT_KEY_CUR_UI_INTENSITY", -1));
        assertFrames(result.getStringExtra("INPUT_VIDEO_PATH"), 30, 2_000_000L);
    }
}
