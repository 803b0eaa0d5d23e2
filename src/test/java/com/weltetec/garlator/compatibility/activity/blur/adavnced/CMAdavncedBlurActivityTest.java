package com.weltetec.garlator.compatibility.activity.blur.adavnced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.view.ChooseIntensitySeekBarView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.thumb.KvStore;
import app.videoexport.GlVideoExporterTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlVideoExporterTest.EncoderSurfaceShadow.class)
public class CMAdavncedBlurActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    static final String CLIP = "/sdcard/DCIM/cmblur.mp4";

    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void chosenIntensityReachesTheExportWhichCancelsCleanly() throws Exception {
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, new byte[16]);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(CLIP), 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMAdavncedBlurActivity.class)
                .putExtra("media_path", new String[]{CLIP});
        ActivityController<CMAdavncedBlurActivity> screen = Robolectric.buildActivity(CMAdavncedBlurActivity.class, intent).setup();
        CMAdavncedBlurActivity activity = screen.get();
        idle(20);
        // The user has seen the own-video tip before, so export opens the resolution panel.
        KvStore.getInstance().putInt("adavnced_user_video_dialog_showing_times", 1);
        ((ChooseIntensitySeekBarView) activity.binding.actionIcon).intensityListener.onIntensityChanged(30);
        ((RelativeLayout) activity.binding.container).performClick();
        idle(5);
        activity.getResolutionSelectView().binding.panelLayout.performClick();
        for (int i = 0; i < 100 && activity.exportHandler == null; i++) {
            idle(1);
        }
        assertTrue(activity.getProcessingDialog().isShowing());
        assertTrue(activity.exportHandler.config.destPath.endsWith("_intensity_0.58.mp4"));
        // The user cancels: the export ends with a tip and leaves no partial file.
        String output = activity.exportHandler.config.destPath;
        activity.getProcessingDialog().cancelListener.onCancel();
        for (int i = 0; i < 300 && activity.getProcessingDialog().isShowing(); i++) {
            idle(1);
        }
        assertEquals(activity.getString(R.string.process_cancel_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(output).exists());
        screen.pause().stop().destroy();
        idle(5);
    }
}
