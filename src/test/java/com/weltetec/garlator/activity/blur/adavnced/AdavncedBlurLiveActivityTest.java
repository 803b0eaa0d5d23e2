package com.weltetec.garlator.activity.blur.adavnced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;

import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;


/** Both advanced editors, opened with the extras that the blur mode screen hands on. */
@RunWith(RobolectricTestRunner.class)
public class AdavncedBlurLiveActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    static final String CLIP = "/sdcard/DCIM/live.mp4";

    @Before
    public void setUp() {
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, new byte[16]);
    }

    static Intent pick(Class<?> editor) {
        return new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("media_path", new String[]{CLIP});
    }

    @Test
    public void liveEditorClosesWithoutTheOpticalFlowLibrary() {
        AdavncedBlurLiveActivity activity = Robolectric.buildActivity(AdavncedBlurLiveActivity.class,
                pick(AdavncedBlurLiveActivity.class)).setup().get();
        // The motion blur player needs the native optical flow, which this machine lacks.
        assertNull(activity.player);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstIntensityGoesToThePreviewDialogAndTheNextToThePreview() {
        AdavncedBlurActivity activity = Robolectric.buildActivity(AdavncedBlurActivity.class,
                pick(AdavncedBlurActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.vb.chooseIntensitySbView.intensityListener.onIntensityChanged(30);
        assertTrue(activity.exportDialog.isShowing());
        assertEquals(0, activity.intensityLevel);

        activity.vb.chooseIntensitySbView.intensityListener.onIntensityChanged(30);
        assertEquals(30, activity.intensityLevel);
        assertEquals(0.58f, activity.hv.currentScale, 0f);
        assertTrue(activity.vb.processBtn.isSelected());
    }
}
