/*
 * Exercises the media picker as reached from home's frame-rate card, with Gallery answering the
 * media store's queries and Robolectric's media extractor describing the clip. Each test resets
 * shared singletons and click times, grants storage permissions and registers Gallery. It then
 * builds home, opens the picker from the intent home sends and taps the first clip. Finally it
 * idles until the picker either finishes with the clip's path or shows its transcode dialog. The
 * static helpers open, pickFirst, idleUntil and pickForFrameRate can be called from other tests to
 * drive the picker the same way.
 */
package com.weltetec.garlator.activity.mediaselector;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.adapter.VideoListAdapter;
import app.clicks.AppUtils;
import app.cut.CancelNotifier;
import app.dialog.TranscodeDialog;
import app.promo.StoragePathManager;
import app.thumb.KvStore;
import app.videoexport.ExportCallback;

@RunWith(RobolectricTestRunner.class)
public class MediaLoaderActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    public static final String CLIP = "/sdcard/DCIM/Camera/clip.mp4";

    /** The phone's video gallery: 4 s clips, CLIP unless told, in the columns that the picker asks for. */
    public static class Gallery extends ContentProvider {
        /**
         * Subclasses can override this to serve other paths; each path becomes one row.
         */
        protected String[] clips() {
            return new String[]{CLIP};
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, but each row below is
            // positional. MatrixCursor accepts an 11-value row only when the projection has 11
            // columns. Each value meets the column the picker meant only when its projection lists
            // them in this order.
            MatrixCursor cursor = new MatrixCursor(projection);
            String[] clips = clips();
            for (int i = 0; i < clips.length; i++) {
                String name = new File(clips[i]).getName();
                // For the first clip the id is 7 and the title is clip, the file name with .mp4
                // removed; 4000 is the duration the class comment calls 4 s.
                cursor.addRow(new Object[]{7 + i, name.replace(".mp4", ""), "Camera", name, "video/mp4", clips[i],
                        4000, 1024, 64, 36, 7 + i});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void newProcess() {
        // Static singletons and last-click times outlive a test within the process, so they are
        // cleared first; zeroing both click times keeps a tap from an earlier test from counting
        // against the first tap here.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        StoragePathManager.instance = null;
        AppUtils.lastClickTime = 0;
        app.speed.update.AppUtils.lastClickTime = 0;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // media is the media store's authority, so the picker's video queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** The storage paths point into this test's folders, which the next test does not have. */
    @After
    public void forgetPaths() {
        StoragePathManager.instance = null;
    }

    /** Runs the main looper while the picker checks and copies in the background, for up to 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Sleeps before each idle so background work can post its results. 500 rounds of 20 ms is
        // the 10 s ceiling, and on timeout it returns quietly, leaving the check to the caller.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the picker and waits for its gallery to load. */
    public static MediaLoaderActivity open(Intent intent) throws InterruptedException {
        MediaLoaderActivity loader = Robolectric.buildActivity(MediaLoaderActivity.class, intent).setup().get();
        // A child in the list means the gallery query finished and the first item is bound.
        idleUntil(() -> loader.viewBinding.mediaRV.getChildCount() > 0);
        return loader;
    }

    public static void pickFirst(MediaLoaderActivity loader) {
        // Taps the thumbnail of the first bound row, which is CLIP with the default Gallery.
        View item = loader.viewBinding.mediaRV.getChildAt(0);
        ((VideoListAdapter.VideoViewHolder) loader.viewBinding.mediaRV.getChildViewHolder(item)).thumbView.performClick();
    }

    /**
     * Home's frame-rate card opens the picker for one clip. A decoder that reports no colour
     * format fails on it, as on a phone that cannot decode the clip.
     */
    static ShadowActivity.IntentForResult pickForFrameRate(MainActivity home, boolean decodable) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The track's size and 4 s duration match Gallery's row for CLIP.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        if (decodable) {
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        }
        // Registers the track under CLIP's path, so an extractor opened on that path finds it; the
        // 16 bytes are its sample data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, new byte[16]);
        home.binding.frameRateChangerButton.performClick();
        // The card's start waits out home's animation delay, so the looper is advanced by that
        // much before the started request is read.
        shadowOf(Looper.getMainLooper()).idleFor(home.animDelay, TimeUnit.MILLISECONDS);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_SELECT, request.requestCode);
        return request;
    }

    @Test
    public void frameRatePickIsCheckedAndReturnsToHome() throws Exception {
        // Enhancement's picker was opened earlier in this process; its target must not carry over.
        MediaSelectionConfig.DefaultHolder.DEFAULT.targetClass = 1;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult request = pickForFrameRate(home, true);
        MediaLoaderActivity loader = open(request.intent);
        pickFirst(loader);
        // Picking a decodable clip finishes the picker with the path as its result.
        idleUntil(loader::isFinishing);
        Intent result = shadowOf(loader).getResultIntent();
        assertEquals(CLIP, result.getStringArrayExtra("media_path")[0]);

        // Handing the picker's result back to home for that request makes home start the
        // frame-rate screen.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(FrameRateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A clip that the phone cannot decode is transcoded into the import folder before it goes on.
     * Robolectric's decoder hands the renderer no frames, so the transcode runs on without an end.
     */
    @Test
    public void undecodablePickIsTranscodedFirst() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaLoaderActivity loader = open(pickForFrameRate(home, false).intent);
        pickFirst(loader);
        // The dialog is looked up by its tag once the background check has shown it.
        idleUntil(() -> loader.getSupportFragmentManager().findFragmentByTag("optimize") != null);
        TranscodeDialog dialog = (TranscodeDialog) loader.getSupportFragmentManager().findFragmentByTag("optimize");
        // The dialog's listener holds the running exporter, whose config shows what the transcode
        // was given.
        ExportCallback exporter = ((CancelNotifier) dialog.listener).callback;
        // The transcode keeps the clip's full 4 s, in microseconds.
        assertEquals(4_000_000L, exporter.config.durationUs);
        assertTrue(new File(exporter.config.destPath).exists());
        assertFalse(loader.isFinishing());
        // Cancelling stops the endless transcode before the next test starts.
        exporter.cancel();
    }
}
