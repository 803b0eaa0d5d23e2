package com.weltetec.garlator.compatibility.activity.norvorix;

import static org.junit.Assert.assertEquals;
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
import com.weltetec.garlator.compatibility.view.CMChooseFrameRateView;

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

import compat.CompatibilityStats;

@RunWith(RobolectricTestRunner.class)
public class CMFrameRateActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    static final String CLIP = "/sdcard/DCIM/cm.mp4";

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

    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void compatibilityModeConvertsTheChosenRate() throws Exception {
        CompatibilityStats.getInstance().setEnabled(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.enterFps();
        idle(5);
        Intent picker = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("media_path", new String[]{CLIP}));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CMFrameRateActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<CMFrameRateActivity> screen = Robolectric.buildActivity(CMFrameRateActivity.class, next).setup();
        CMFrameRateActivity activity = screen.get();
        idle(10);
        // The user drags the rate bar to the 60 fps tick and lets go.
        SeekBar bar = (SeekBar) ((CMChooseFrameRateView) activity.binding.chooseFrameRateView).binding.coverImage;
        bar.setProgress(bar.getMax() * 3 / 5);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(10);
        activity.binding.convertBtnRL.performClick();
        activity.getWaitView().binding.contentPanel.performClick();
        for (int i = 0; i < 200 && activity.exportHandler == null; i++) {
            idle(1);
        }
        assertEquals(60f, activity.exportHandler.config.frameRate, 0f);
        screen.pause().stop().destroy();
        idle(5);
    }
}
