/*
 * Runs the compatibility-mode frame rate screen under Robolectric. pickedFromHome skips the picker
 * by returning a clip to home and takes the intent that home starts next, and convertTo60Fps moves
 * the rate bar and starts the conversion. The tests then poll with idle for the export handler,
 * the finish bar and the save. One test swaps in a GPU with a 512 px texture limit, and another
 * drives the preview renderer on its own thread for a path that setUp never adds.
 */
package com.weltetec.garlator.compatibility.activity.norvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.shadows.PhoneMedia;
import com.weltetec.garlator.compatibility.view.CMChooseFrameRateView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.gl2.FrameBuffer;
import app.player.VideoPreviewRenderer;
import app.promo.StoragePathManager;

import compat.CompatibilityStats;
import egl.EglCore;
import gl.GlUtil;
import media.MediaMetadata;
import media.MediaType;

@RunWith(RobolectricTestRunner.class)
public class CMFrameRateActivityTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /**
     * Only addClip registers this path; pickedFromHome returns it to home as the picked clip.
     */
    static final String CLIP = "/sdcard/DCIM/cm.mp4";

    @Before
    public void setUp() {
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 21, 1 << 21, 1 << 21);
        addClip(CLIP, 64, 36, 2_000_000L, 30);
    }

    /**
     * Runs a fixed number of rounds, each idling the main looper and sleeping 20 ms, so idle(10)
     * gives worker threads about 200 ms.
     */
    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The user drags the rate bar to the 60 fps tick, lets go and converts from the resolution panel. */
    static void convertTo60Fps(CMFrameRateActivity activity) throws InterruptedException {
        SeekBar bar = (SeekBar) ((CMChooseFrameRateView) activity.binding.chooseFrameRateView).binding.coverImage;
        // Multiplying first matters because 3 / 5 in integer maths is 0; a max of 100, for
        // example, gives 60.
        bar.setProgress(bar.getMax() * 3 / 5);
        // setProgress alone never calls onStopTrackingTouch, so the release is sent by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(10);
        activity.binding.convertBtnRL.performClick();
        activity.getWaitView().binding.contentPanel.performClick();
    }

    /** A phone whose GPU takes textures of at most 512 px a side. */
    @Implements(GLES20.class)
    public static class SmallTexturesShadow extends ShadowGLES20 {
        @Implementation
        protected static void glGetIntegerv(int pname, int[] params, int offset) {
            if (pname == GLES20.GL_MAX_TEXTURE_SIZE) {
                params[offset] = 512;
            }
        }
    }

    /** Home's frame-rate entry in compatibility mode, with the clip picked: what home starts next. */
    private static Intent pickedFromHome() throws InterruptedException {
        // Mode is enabled here, so the last test, which never calls this helper, runs outside it.
        CompatibilityStats.getInstance().setEnabled(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.enterFps();
        idle(5);
        // The picker is never built; its result is faked with media_path holding a one-clip array.
        Intent picker = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("media_path", new String[]{CLIP}));
        // The second test checks by class name that this is the frame rate screen.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    @Config(shadows = SmallTexturesShadow.class)
    public void anOutputLargerThanTheGpuTakesEndsTheConvertingPopupAndLeavesNoFile() throws Exception {
        CMFrameRateActivity activity = Robolectric.buildActivity(CMFrameRateActivity.class, pickedFromHome()).setup().get();
        idle(10);
        convertTo60Fps(activity);
        try {
            idle(20);
            // The output is refused before any export starts: the popup closes and its empty file goes.
            assertNull(activity.exportHandler);
            assertFalse(activity.getPopup().isShowing());
            // list returns null when the folder is absent, which counts as no leftover file.
            String[] left = new File(StoragePathManager.getInstance().getNorvoRixDir()).list((dir, name) -> name.startsWith("FrameCovert_Video_"));
            assertEquals(0, left == null ? 0 : left.length);
        } finally {
            // The size read from this GPU is kept for the process; the next test is another phone.
            ReflectionHelpers.setStaticField(GlUtil.class, "maxTextureSize", 0);
        }
    }

    @Test
    public void compatibilityModeConvertsTo60FpsAndSavesIt() throws Exception {
        Intent next = pickedFromHome();
        assertEquals(CMFrameRateActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<CMFrameRateActivity> screen = Robolectric.buildActivity(CMFrameRateActivity.class, next).setup();
        CMFrameRateActivity activity = screen.get();
        idle(10);
        convertTo60Fps(activity);
        // Up to 200 rounds for the export to be set up; if it never is, the next line fails on a
        // null handler.
        for (int i = 0; i < 200 && activity.exportHandler == null; i++) {
            idle(1);
        }
        assertEquals(60f, activity.exportHandler.config.frameRate, 0f);
        // Allows up to 3000 rounds, roughly a minute, for the conversion to finish and show the
        // finish bar.
        for (int i = 0; i < 3000 && activity.binding.bottomFinishRL.getVisibility() != View.VISIBLE; i++) {
            idle(1);
        }
        // The converted clip is shown; saving moves it to the public folder and shows it saved.
        activity.binding.saveIV.performClick();
        // The frame's saved flag is polled for up to 500 rounds after the save click.
        for (int i = 0; i < 500 && !activity.session.getCurrentFrame().isSaved(); i++) {
            idle(1);
        }
        MediaMetadata saved = activity.session.getCurrentFrame().getMediaMetadata();
        assertTrue(saved.filePath.startsWith(StoragePathManager.getInstance().getPublicDir()));
        assertFrames(saved.filePath, 60, 2_000_000L);
        // Cross-multiplying checks that the 64:36 shape survived; 1280 × 720, for example, gives
        // 64 × 720 = 36 × 1280 = 46080.
        assertEquals(64 * saved.height, 36 * saved.width);
        screen.pause().stop().destroy();
        idle(5);
    }

    @Test
    public void aFrameOfAClipTheDecoderCannotOpenIsNotWaitedForForever() throws Exception {
        // The gallery lists the clip, but the phone's decoder finds no video track in the file.
        MediaMetadata clip = new MediaMetadata();
        // The metadata is built by hand, so only this path, which setUp never adds, points at the
        // file.
        clip.mediaType = MediaType.VIDEO;
        clip.filePath = "/sdcard/DCIM/broken.mp4";
        clip.width = 64;
        clip.height = 36;
        clip.durationUs = 2_000_000L;
        Thread export = new Thread(() -> {
            EglCore egl = new EglCore(null, 2);
            // An offscreen surface is made current so the renderer's GL calls have a context on
            // this thread.
            egl.makeCurrent(egl.createOffscreenSurface());
            new VideoPreviewRenderer(clip, 64 * 36, 1).drawFrame(FrameBuffer.createWithTexture(64, 36), false, false, 1f);
        });
        export.start();
        // Waits at most 5 s; the thread ends, and so passes, whether drawFrame returns or throws.
        export.join(5000);
        assertFalse(export.isAlive());
    }
}
