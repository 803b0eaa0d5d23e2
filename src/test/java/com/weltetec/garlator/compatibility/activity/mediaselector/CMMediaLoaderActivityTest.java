/*
 * Drives the compatibility-mode media picker under Robolectric through real screen flows started
 * from home, with the gallery, the extractor track and the AAC encoder faked in setUp. Each hop is
 * wired by hand: home starts the picker for a result, the picker starts the cut screen, and
 * results are passed back with receiveResult so that home starts the next screen. Background work
 * is awaited with idleUntil. The first test follows a clip with sound to the frame rate export,
 * and the second checks that the picker's transcode flag depends on which home entry opened it.
 */
package com.weltetec.garlator.compatibility.activity.mediaselector;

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
import android.view.KeyEvent;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivityTest;
import com.weltetec.garlator.compatibility.activity.cut.CMCutActivity;
import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;
import com.weltetec.garlator.compatibility.view.CMChooseFrameRateView;
import com.weltetec.garlator.shadows.PhoneMedia;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import app.clicks.AppUtils;
import app.mediaselector.VideoAdapter;
import compat.CompatibilityStats;

@RunWith(RobolectricTestRunner.class)
public class CMMediaLoaderActivityTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    /**
     * The clip path is shared with MediaLoaderActivityTest; addClip and the extractor's AAC track
     * below are keyed to it.
     */
    static final String CLIP = MediaLoaderActivityTest.CLIP;

    /**
     * Compatibility mode, and a 2 s clip with sound in the phone's gallery. A phone's AAC encoder
     * takes a whole frame of the app's mixed sound in one input buffer (Robolectric's takes 512
     * bytes).
     */
    @Before
    public void setUp() {
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 21, 1 << 21, 1 << 21);
        Robolectric.setupContentProvider(MediaLoaderActivityTest.Gallery.class, "media");
        addClip(CLIP, 64, 36, 2_000_000L, 30);
        // A 2 s stereo AAC track at 44100 Hz makes the clip one with sound; the frame rate screen
        // later asserts hasAudio from it.
        MediaFormat sound = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        sound.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), sound, new byte[4096]);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        // Compatibility mode must be on before home is built, since both tests expect home's
        // entries to open the CM picker.
        CompatibilityStats.getInstance().setEnabled(true);
    }

    /**
     * Polls up to 500 rounds, each idling the main looper and then sleeping 20 ms so worker
     * threads advance, about 10 s in all; it returns quietly on timeout and leaves the caller's
     * next step to fail.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Home's frame rate entry, the clip picked in the compatibility picker, its cut screen's
     * transcode with the sound, and the frame rate screen's export of the clip at 60 fps.
     */
    @Test
    public void frameRateOfAClipWithSoundStartsItsExport() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.enterFps();
        // This intent is used to build the picker and, later, to hand the picker's result back to
        // home.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        CMMediaLoaderActivity loader = Robolectric.buildActivity(CMMediaLoaderActivity.class, pick.intent).setup().get();
        // Here binding.playIcon holds the gallery grid, which gets children only after loading
        // runs on the main looper.
        RecyclerView grid = (RecyclerView) loader.binding.playIcon;
        idleUntil(() -> grid.getChildCount() > 0);
        // lastClickTime is zeroed before each click so that no click is judged against the time of
        // the one before.
        AppUtils.lastClickTime = 0;
        ((VideoAdapter.VideoHolder) grid.getChildViewHolder(grid.getChildAt(0))).videoImage.performClick();
        AppUtils.lastClickTime = 0;
        loader.binding.checkIcon.performClick();
        // Peeking does not consume the started intent, so the loop can poll; getNext then takes
        // it.
        idleUntil(() -> shadowOf(loader).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cutRequest = shadowOf(loader).getNextStartedActivityForResult();
        CMCutActivity cut = Robolectric.buildActivity(CMCutActivity.class, cutRequest.intent).setup().get();
        // The cut screen's player starts before the user confirms.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        AppUtils.lastClickTime = 0;
        cut.binding.secondaryImage.performClick();
        idleUntil(cut::isFinishing);
        Intent cutResult = shadowOf(cut).getResultIntent();
        // A phone's retriever gives each frame of the transcoded clip, for the frame rate timeline.
        for (int n = 0; n < 60; n++) {
            // Frame n sits at round(n * 1e6 / 30) µs; for example, n = 1 gives 33333 and n = 59
            // gives 1966667, so 60 frames span the 2 s clip at the transcoded file's path.
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(cutResult.getStringArrayExtra("media_path")[0]),
                    Math.round(n * 1e6 / 30), Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        }
        // The cut result goes back to the picker under the intent that started the cut screen; the
        // picker then finishes, and its result goes to home.
        shadowOf(loader).receiveResult(cutRequest.intent, Activity.RESULT_OK, cutResult);
        idleUntil(loader::isFinishing);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(loader).getResultIntent());

        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityController<CMFrameRateActivity> screen = Robolectric.buildActivity(CMFrameRateActivity.class, open).setup();
        CMFrameRateActivity activity = screen.get();
        assertTrue(activity.session.getMetadata().hasAudio);
        SeekBar bar = (SeekBar) ((CMChooseFrameRateView) activity.binding.chooseFrameRateView).binding.coverImage;
        // Multiplying first matters in integer maths, where 3 / 5 alone is 0; a max of 100, for
        // example, gives 60.
        bar.setProgress(bar.getMax() * 3 / 5);
        // setProgress never calls onStopTrackingTouch, so the thumb's release is sent to the
        // listener by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        activity.binding.convertBtnRL.performClick();
        activity.getWaitView().binding.contentPanel.performClick();
        // exportHandler stays null until the export is set up, so it is polled.
        idleUntil(() -> activity.exportHandler != null);
        assertEquals(60f, activity.exportHandler.config.frameRate, 0f);
        assertTrue(activity.exportHandler.config.hasAudio);
        screen.pause().stop().destroy();
    }

    /**
     * The speed picker asks for its clips transcoded; the frame rate picker opened after it, the
     * speed picker left with back, does not.
     */
    @Test
    public void frameRatePickerAfterTheSpeedPickerDoesNotTranscode() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.enterSpeed();
        ShadowActivity.IntentForResult speedPick = shadowOf(home).getNextStartedActivityForResult();
        CMMediaLoaderActivity speedLoader = Robolectric.buildActivity(CMMediaLoaderActivity.class, speedPick.intent).setup().get();
        assertTrue(speedLoader.needTranscode);
        // Back is sent through onKeyDown; the picker's result then reaches home as cancelled
        // before the next entry is opened.
        speedLoader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(home).receiveResult(speedPick.intent, Activity.RESULT_CANCELED, shadowOf(speedLoader).getResultIntent());

        home.enterFps();
        ShadowActivity.IntentForResult fpsPick = shadowOf(home).getNextStartedActivityForResult();
        CMMediaLoaderActivity fpsLoader = Robolectric.buildActivity(CMMediaLoaderActivity.class, fpsPick.intent).setup().get();
        // A fresh picker from the frame rate entry must not keep the flag set by the speed entry.
        assertFalse(fpsLoader.needTranscode);
    }
}
