package com.weltetec.garlator.activity.rife;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.clicks.AppUtils;
import app.common.PathConfig;
import app.promo.StoragePathManager;
import app.thumb.KvStore;
import app.videoexport.GlVideoExporter;
import app.videoexport.GlVideoExporterTest;
import rife.ui.EncoderRunnable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlVideoExporterTest.EncoderSurfaceShadow.class)
public class RifeActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Before
    public void newProcess() {
        KvStore.instance = null;
        App.mmkvRootDir = null;
        StoragePathManager.instance = null;
        AppUtils.lastClickTime = 0;
        app.speed.update.AppUtils.lastClickTime = 0;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The storage paths point into this test's folders, which the next test does not have. */
    @After
    public void forgetPaths() {
        StoragePathManager.instance = null;
    }

    /** Runs the main looper while background work goes on, for up to 10 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homeOpensRifeAndItsDemoIsCopied() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.binding.rifeButton.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RifeEnterActivity.class.getName(), next.getComponent().getClassName());
        RifeEnterActivity enter = Robolectric.buildActivity(RifeEnterActivity.class, next).setup().get();
        // The demo page starts playing once the copy is in the files folder.
        idleUntil(() -> enter.currentPage == 0);
        assertEquals(0, enter.currentPage);
        assertEquals(new File(enter.getFilesDir(), "rife_demo.mp4").getPath(), enter.demoPath);
        assertTrue(new File(enter.demoPath).length() > 0);
    }

    /** A result screen sends a 1 s clip on to the editor through home. */
    static RifeEditActivity openEditor() {
        String clip = "/sdcard/DCIM/rife.mp4";
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip), format, new byte[16]);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onNewIntent(new Intent().putExtra("JUST_TARGET", MainActivity.TARGET_RIFE).putExtra("JUST_VIDEO_PATH", clip));
        return Robolectric.buildActivity(RifeEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * With the model in place, done starts the export that removes duplicate frames from the whole
     * clip; done again cancels it.
     */
    @Test
    public void editExportReachesTheExporterAndDoneAgainCancels() throws Exception {
        new File(PathConfig.getInstance().getRifePath("model")).mkdirs();
        RifeEditActivity edit = openEditor();
        edit.binding.btnDone.performClick();
        idleUntil(() -> edit.cancelTask != null);
        GlVideoExporter exporter = ((EncoderRunnable) edit.cancelTask).exporter;
        assertEquals(1_000_000L, exporter.config.durationUs);
        assertTrue(exporter.config.destPath.endsWith("deDuplicate_temp.mp4"));
        assertTrue(edit.deduplicating);

        // A second tap within 400 ms counts as the same tap.
        Thread.sleep(450);
        edit.binding.btnDone.performClick();
        // Robolectric's decoder hands no frames to the renderer, so the export stops as cancelled
        // but does not come back to the screen here.
        assertTrue(exporter.isCancelled());
    }

    /** Without the model, done downloads it first; the server is not there, so it fails and nothing exports. */
    @Test
    public void missingModelDownloadFailsWithItsDialog() throws Exception {
        RifeEditActivity edit = openEditor();
        edit.binding.btnDone.performClick();
        assertTrue(edit.getPopup().isShowing());
        idleUntil(() -> edit.tipDialog != null);
        assertTrue(edit.tipDialog.isShowing());
        assertFalse(edit.getPopup().isShowing());
        assertNull(edit.cancelTask);
    }
}
