/*
 * Runs the frame-rate screen against a clip added through the inherited addClip. setUp reruns the
 * app's deferred start-up, grants storage and media permissions, and mounts external storage with
 * ample free space. Tests pick a rate by moving the rate bar and firing its stop-tracking callback
 * by hand, then open the resolution panel and start the export. They then poll in idle rounds
 * until the model leaves its original clip or saves it. Each test keeps its ActivityController in
 * screen, so leave can take the activity down to destroy afterwards.
 */
package com.weltetec.garlator.activity.norvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.shadows.PhoneMedia;
import com.weltetec.garlator.view.ChooseFrameRateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import app.clicks.AppUtils;
import app.dialog.DigitalInputDialog;
import app.promo.StoragePathManager;
import app.thumb2.ClipLoader;
import app.ui.OpticalFlowPreviewView;
import media.MediaMetadata;


@RunWith(RobolectricTestRunner.class)
public class FrameRateActivityTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    static final String CLIP = "/sdcard/DCIM/fps.mp4";

    @Before
    public void setUp() {
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Total, free and available counts are each 1 << 21, which is 2097152 blocks, so
        // free-space checks on external storage find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 21, 1 << 21, 1 << 21);
        // The later checks on a 2000000 µs duration and a 64:36 aspect rest on these arguments.
        addClip(CLIP, 64, 36, 2_000_000L, 30);
    }

    /**
     * JUnit makes a new instance per test, so this starts null each time and stays null unless the
     * test builds the screen, in which case leave does nothing.
     */
    ActivityController<FrameRateActivity> screen;

    @After
    public void leave() throws InterruptedException {
        // Leaving the screen releases its preview player.
        if (screen != null) {
            // The idle rounds afterwards run any work the teardown queued before the next test.
            screen.pause().stop().destroy();
            idle(5);
        }
    }

    /**
     * Each round runs queued main-looper work, then sleeps 20 ms so background threads can
     * advance; a round takes at least 20 ms.
     */
    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void homeConvertsAClipTo60FpsAndSavesIt() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // enterFps opens the picker; the idle rounds let that start happen before it is read.
        home.enterFps();
        idle(5);
        Intent picker = shadowOf(home).getNextStartedActivity();
        // The picker's reply is faked with only the chosen path.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("media_path", new String[]{CLIP}));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FrameRateActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(FrameRateActivity.class, next).setup();
        FrameRateActivity activity = screen.get();
        idle(10);
        convertTo60Fps(activity);
        // The converted clip is shown; saving moves it to the public folder and shows it saved.
        activity.binding.saveView.performClick();
        // Up to 500 single rounds, at least 10 s, for the save to finish.
        for (int i = 0; i < 500 && !activity.frameModel.getCurrentModel().isSaved(); i++) {
            idle(1);
        }
        MediaMetadata saved = activity.frameModel.getCurrentModel().getMediaMetadata();
        assertTrue(saved.filePath.startsWith(StoragePathManager.getInstance().getPublicDir()));
        // Two seconds at 60 fps, at the clip's aspect.
        assertFrames(saved.filePath, 60, 2_000_000L);
        // Cross-multiplied so a scaled output still passes: 128×72, for instance, gives 64·72 =
        // 4608 and 36·128 = 4608.
        assertEquals(64 * saved.height, 36 * saved.width);
    }

    /** Chooses 60 fps, converts from the resolution panel and waits for the converted clip. */
    static void convertTo60Fps(FrameRateActivity activity) throws InterruptedException {
        choose60Fps(activity);
        // Convert opens the resolution panel, and tapping the panel's content starts the export.
        activity.binding.convertBtnLayout.performClick();
        idle(5);
        activity.getWaitScreen().binding.contentPanel.performClick();
        // The model stays original until the converted clip replaces it; 3000 rounds allow at
        // least 60 s.
        for (int i = 0; i < 3000 && activity.frameModel.isOriginal(); i++) {
            idle(1);
        }
    }

    static void choose60Fps(FrameRateActivity activity) throws InterruptedException {
        // The user drags the rate bar to the 60 fps stop and lets go.
        ChooseFrameRateView chooser = (ChooseFrameRateView) activity.binding.chooseFrameRateView;
        SeekBar bar = chooser.views.chooseFrameRateSB;
        // The entry at index 3 of progressValues, scaled by the bar's maximum and truncated to an
        // int, is the 60 fps stop. setProgress alone does not end a drag, so onStopTrackingTouch
        // is called by hand.
        bar.setProgress((int) (chooser.progressValues[3] * bar.getMax()));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(10);
    }

    @Test
    public void chosenRateReachesTheExportConfig() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameRateActivity.class)
                .putExtra("media_path", new String[]{CLIP});
        screen = Robolectric.buildActivity(FrameRateActivity.class, intent).setup();
        FrameRateActivity activity = screen.get();
        idle(10);
        choose60Fps(activity);
        // Convert opens the resolution panel; its export button starts the conversion.
        activity.binding.convertBtnLayout.performClick();
        idle(5);
        activity.getWaitScreen().binding.contentPanel.performClick();
        // The exporter is set once the export starts; up to 200 rounds are allowed.
        for (int i = 0; i < 200 && activity.exporter == null; i++) {
            idle(1);
        }
        assertNotNull(activity.exporter);
        // The chosen 60 fps and the clip's full 2 s reach the export config.
        assertEquals(60f, activity.exporter.config.frameRate, 0f);
        assertEquals(2_000_000L, activity.exporter.config.durationUs);
    }

    @Test
    public void onlyTheFirstRateChosenOpensTheModeChooser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameRateActivity.class)
                .putExtra("media_path", new String[]{CLIP});
        screen = Robolectric.buildActivity(FrameRateActivity.class, intent).setup();
        FrameRateActivity activity = screen.get();
        idle(10);
        choose60Fps(activity);
        // The first rate chosen opens the mode chooser.
        assertTrue(activity.getFormatChooser().isShowing());
        // The user closes the chooser, then drags to the 30 fps stop.
        activity.getFormatChooser().binding.closeBtnIV.performClick();
        ChooseFrameRateView chooser = (ChooseFrameRateView) activity.binding.chooseFrameRateView;
        SeekBar bar = chooser.views.chooseFrameRateSB;
        // Index 2 is the 30 fps stop, as the assertion below confirms.
        bar.setProgress((int) (chooser.progressValues[2] * bar.getMax()));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(10);
        assertEquals(30f, chooser.presentFrameRate, 0f);
        // A second rate choice leaves the chooser closed.
        assertFalse(activity.getFormatChooser().isShowing());
    }

    @Test
    public void theTappedModeInTheChooserIsTheModeConverted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameRateActivity.class)
                .putExtra("media_path", new String[]{CLIP});
        screen = Robolectric.buildActivity(FrameRateActivity.class, intent).setup();
        FrameRateActivity activity = screen.get();
        idle(10);
        // The curve icon opens the mode chooser directly, without choosing a rate.
        activity.binding.curveIconView.performClick();
        OpticalFlowPreviewView modes = activity.getFormatChooser();
        modes.binding.frameblendingBtn.performClick();
        // Frame blending clears the model's initial flag and optical flow sets it, each marking
        // its own button selected.
        assertFalse(activity.frameModel.initial);
        assertTrue(modes.binding.frameblendingIV.isSelected());
        // The two taps come back to back, so the click time is cleared to let the second one
        // count.
        AppUtils.lastClickTime = 0;
        modes.binding.opticalflowBtn.performClick();
        assertTrue(activity.frameModel.initial);
        assertTrue(modes.binding.opticalflowIV.isSelected());
    }

    @Test
    public void aCutClipConvertedShowsThumbnailsOfItsOwnSpan() throws Exception {
        // The cut keeps the clip's second second.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameRateActivity.class)
                .putExtra("media_path", new String[]{CLIP})
                .putExtra("cut_activity_begin_time", 1_000_000L)
                .putExtra("cut_activity_end_time", 2_000_000L);
        screen = Robolectric.buildActivity(FrameRateActivity.class, intent).setup();
        FrameRateActivity activity = screen.get();
        idle(10);
        convertTo60Fps(activity);
        idle(10);
        // The converted clip starts at 0, so its thumbnails span 0 to its own duration.
        ClipLoader.LoadTask thumbs = activity.thumbnailLoader.task;
        assertEquals(0L, thumbs.start);
        assertEquals(activity.frameModel.getCurrentModel().getMediaMetadata().durationUs, thumbs.end);
    }

    @Test
    public void aCustomRateThatIsAPresetKeepsItsConversionWhenChangedAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameRateActivity.class)
                .putExtra("media_path", new String[]{CLIP});
        screen = Robolectric.buildActivity(FrameRateActivity.class, intent).setup();
        FrameRateActivity activity = screen.get();
        idle(10);
        convertTo60Fps(activity);
        assertFalse(activity.frameModel.isOriginal());
        // The converted file's path, used later to check that the file was not deleted.
        String converted = activity.frameModel.getCurrentModel().getMediaMetadata().filePath;

        // The user types 60, the preset's own rate, as a custom rate, then opens the keypad again.
        ChooseFrameRateView chooser = (ChooseFrameRateView) activity.binding.chooseFrameRateView;
        chooser.views.btnCustomFps.performClick();
        // Keys are places in the grid, where place 5 is digit 6 and place 9 is digit 0, so this
        // types 60.
        type(chooser.getDigitalInputDialog(), 5, 9);
        chooser.views.tvCustomFrame.performClick();
        // A preset is no unsaved custom rate: the keypad opens, and typing 48 keeps the 60 fps video.
        assertTrue(chooser.getDigitalInputDialog().isShowing());
        // Places 3 and 7 are digits 4 and 8, so this types 48.
        type(chooser.getDigitalInputDialog(), 3, 7);
        assertEquals(48f, chooser.customFrameRate, 0f);
        assertTrue(new File(converted).exists());
    }

    /** Clears the keypad, taps its keys at the given places (1..9, then 0) and its done button. */
    static void type(DigitalInputDialog keypad, int... keys) throws InterruptedException {
        // Idles first so the keypad's views are laid out before they are looked up.
        idle(2);
        // Three deletes clear up to three digits already in the keypad.
        for (int i = 0; i < 3; i++) {
            keypad.findViewById(R.id.btn_delete).performClick();
        }
        RecyclerView digits = keypad.findViewById(R.id.rv_digital);
        for (int key : keys) {
            // getChildAt counts only laid-out children, so all ten keys must be on screen for
            // places up to 9.
            digits.getChildAt(key).performClick();
        }
        keypad.findViewById(R.id.btn_done).performClick();
        idle(2);
    }
}
