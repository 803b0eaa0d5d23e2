package com.weltetec.garlator.activity.blur.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.shadows.PhoneMedia;
import com.weltetec.garlator.entity.basicblur.BasicBlurOptionType;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.callbacks.ActionCallback;
import app.clicks.AppUtils;
import app.videoexport.GlVideoExporter;

@RunWith(RobolectricTestRunner.class)
public class BasicBlurActivityTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    static final String CLIP = "/sdcard/DCIM/blur.mp4";

    @Before
    public void setUp() {
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addClip(CLIP, 64, 36, 2_000_000L, 30);
    }

    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    ActivityController<BasicBlurActivity> screen;

    BasicBlurActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasicBlurActivity.class)
                .putExtra("media_path", new String[]{CLIP});
        screen = Robolectric.buildActivity(BasicBlurActivity.class, intent).setup();
        idle(20);
        // The phone creates the preview surface once the view is shown.
        SurfaceView view = screen.get().binding.playerSurface;
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        idle(5);
        return screen.get();
    }

    @After
    public void leave() throws InterruptedException {
        // Leaving the screen destroys its surface, which releases the preview player.
        SurfaceView view = screen.get().binding.playerSurface;
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(view.getHolder());
        }
        screen.pause().stop().destroy();
        idle(5);
    }

    @Test
    public void intensityBarSetsThePreviewBlurStrength() throws Exception {
        BasicBlurActivity activity = open();
        SeekBar bar = activity.binding.blurSettingView.binding.intensitySbView.binding.seekBar;
        // One step right on the bar moves the default 50 to 51.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(51f, activity.cutConfig.getCurrentConfig().getContinuousParameter(BasicBlurOptionType.intensity), 0f);
        for (int i = 0; i < 50 && activity.player.stream.intensity != 0.51f; i++) {
            idle(1);
        }
        assertEquals(0.51f, activity.player.stream.intensity, 0f);
    }

    @Test
    public void exportOfAFreeBlurReachesTheResultWithTheBlurredClip() throws Exception {
        BasicBlurActivity activity = open();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.binding.panel.performClick();
        activity.getOverlayView().binding.contentPanel.performClick();
        Intent result = null;
        for (int i = 0; i < 300 && result == null; i++) {
            idle(5);
            result = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(Boolean.TRUE, activity.cutConfig.completed.get("circular1"));
        // The whole 2 s clip at 30 fps, at its aspect.
        String out = Uri.parse(result.getStringExtra("INPUT_VIDEO_PATH")).getPath();
        List<Long> times = videoTimes(out);
        assertEquals(0L, (long) times.get(0));
        assertEquals(59 * 33_333L, (long) times.get(59));
        assertTrue(times.get(times.size() - 1) < 2_000_000L);
        MediaMetadataRetriever file = new MediaMetadataRetriever();
        file.setDataSource(out);
        assertEquals(64 * Integer.parseInt(file.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                36 * Integer.parseInt(file.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
    }

    @Test
    public void exportOfAFreeBlurRunsUntilTheUserCancels() throws Exception {
        BasicBlurActivity activity = open();
        activity.binding.panel.performClick();
        activity.getOverlayView().binding.contentPanel.performClick();
        assertTrue(activity.getExportDialog().isShowing());
        ActionCallback cancel = (ActionCallback) activity.getExportDialog().listener;
        GlVideoExporter exporter = (GlVideoExporter) cancel.arg2;
        assertTrue(exporter.config.destPath.endsWith("_circular1.mp4"));
        cancel.onCancel();
        // The cancelled export ends with a tip and leaves no partial file behind.
        String tip = activity.getString(R.string.convert_cancel_tip);
        for (int i = 0; i < 300 && !tip.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(1);
        }
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        assertFalse(new File(exporter.config.destPath).exists());
        assertFalse(activity.getExportDialog().isShowing());
        assertNull(activity.cutConfig.completed.get("circular1"));
    }

    @Test
    public void exportOfAPaidBlurOpensThePaywall() throws Exception {
        BasicBlurActivity activity = open();
        // The second blur in the list is a paid one.
        activity.binding.blurSettingView.binding.blurSelectInfoRV.getChildAt(1).performClick();
        assertEquals("circular2", activity.cutConfig.currentId);
        // The user's next tap comes later than the double-tap guard.
        AppUtils.lastClickTime = 0;
        activity.binding.panel.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().contains("Billing"));
    }
}
