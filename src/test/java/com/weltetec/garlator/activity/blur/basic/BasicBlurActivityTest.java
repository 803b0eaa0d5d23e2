/*
 * Opens the basic blur screen directly with a one-clip media_path intent and checks what it shows
 * when its blur list is empty. open builds the screen, lets it settle, then calls surfaceCreated
 * on every callback registered on the preview's holder; leave calls surfaceDestroyed on them
 * before pausing, stopping and destroying the screen. setUp registers an AVC track and a first
 * frame for the clip.
 */
package com.weltetec.garlator.activity.blur.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.SurfaceView;

import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;

import org.junit.After;
import org.junit.Before;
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
import org.robolectric.shadows.util.DataSource;

import app.videoexport.GlVideoExporterTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlVideoExporterTest.EncoderSurfaceShadow.class)
public class BasicBlurActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /**
     * The path under which setUp registers the extractor track and the retriever frame.
     */
    static final String CLIP = "/sdcard/DCIM/blur.mp4";

    @Before
    public void setUp() {
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One AVC track of 64x36, 2,000,000 us long at 30 fps, with a 16-byte sample, is what the
        // extractor reports for the clip.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, new byte[16]);
        // The retriever returns an empty 64x36 ARGB bitmap for time 0.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(CLIP), 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
    }

    /**
     * Each round drains the main looper and then sleeps 20 ms so the player's threads can post
     * more work.
     */
    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Set by open and used by leave, so every test calls open before it ends.
     */
    ActivityController<BasicBlurActivity> screen;

    BasicBlurActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasicBlurActivity.class)
                .putExtra("media_path", new String[]{CLIP});
        screen = Robolectric.buildActivity(BasicBlurActivity.class, intent).setup();
        // Twenty rounds, at least 400 ms, let the screen's loading finish before the surface is
        // created.
        idle(20);
        // The phone creates the preview surface once the view is shown.
        SurfaceView view = screen.get().binding.playerSurface;
        // Each callback the holder lists receives surfaceCreated with the view's own holder.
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
        // The lifecycle is walked back in order only after the surface is gone.
        screen.pause().stop().destroy();
        idle(5);
    }

    @Test
    public void withoutItsHiddenBlurListTheScreenPreviewsTheClipWithNoBlurToPick() throws Exception {
        BasicBlurActivity activity = open();
        // The blur list is read through the hidden-resource reader and doesn't ship.
        assertEquals(0, activity.binding.blurSettingView.adapter.getItemCount());
        assertNull(activity.cutConfig.currentId);
        assertNotNull(activity.player);
        assertEquals(View.GONE, activity.binding.blurSettingView.getVisibility());
        assertEquals(View.GONE, activity.binding.panel.getVisibility());
    }
}
