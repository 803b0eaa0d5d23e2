package com.weltetec.garlator.activity.norvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;

import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.activity.main.MainActivity;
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
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;


@RunWith(RobolectricTestRunner.class)
public class FrameRateActivityTest {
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
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 21, 1 << 21, 1 << 21);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, new byte[16]);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(CLIP), 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
    }

    ActivityController<FrameRateActivity> screen;

    @After
    public void leave() throws InterruptedException {
        // Leaving the screen releases its preview player.
        if (screen != null) {
            screen.pause().stop().destroy();
            idle(5);
        }
    }

    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void homePicksAClipAndOpensTheConverter() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.enterFps();
        idle(5);
        Intent picker = shadowOf(home).getNextStartedActivity();
        Intent data = new Intent().putExtra("media_path", new String[]{CLIP});
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, data);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FrameRateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CLIP, next.getStringArrayExtra("media_path")[0]);
    }

    @Test
    public void chosenRateReachesTheExportConfig() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameRateActivity.class)
                .putExtra("media_path", new String[]{CLIP});
        screen = Robolectric.buildActivity(FrameRateActivity.class, intent).setup();
        FrameRateActivity activity = screen.get();
        idle(10);
        // The user drags the rate bar to the 60 fps stop and lets go.
        ChooseFrameRateView chooser = (ChooseFrameRateView) activity.binding.chooseFrameRateView;
        SeekBar bar = chooser.views.chooseFrameRateSB;
        bar.setProgress((int) (chooser.progressValues[3] * bar.getMax()));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(10);
        // Convert opens the resolution panel; its export button starts the conversion.
        activity.binding.convertBtnLayout.performClick();
        idle(5);
        activity.getWaitScreen().binding.contentPanel.performClick();
        for (int i = 0; i < 200 && activity.exporter == null; i++) {
            idle(1);
        }
        assertNotNull(activity.exporter);
        assertEquals(60f, activity.exporter.config.frameRate, 0f);
        assertEquals(2_000_000L, activity.exporter.config.durationUs);
    }
}
