/*
 * Exercises the camera screen reached from home's camera button, with camera and preview-surface
 * shadows and storage, camera and audio permissions granted. openFromHome taps the button, lets 3
 * s of main-looper time pass, builds the started screen and keeps its controller so leave can
 * destroy it. The tests cover mode and side switching, a held record press that ends at 2 s and
 * opens the result screen, the finish path after the muxer was already released, and a reverse
 * export of an empty file that fails, clears the busy flag and deletes both files.
 */
package com.weltetec.garlator.activity.camera;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.shadows.CameraShadow;
import com.weltetec.garlator.shadows.PhoneMedia;
import com.weltetec.garlator.shadows.PreviewSurfaceShadow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import app.clicks.AppUtils;
import app.thumb.KvStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraShadow.class, PreviewSurfaceShadow.class})
public class CameraActivityTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Before
    public void startApp() {
        // The cached store and its root directory are cleared before init, so each test's app sets
        // them up anew.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted up front so the screen finds every permission it checks already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    // Set by openFromHome and used by leave, so every test opens the screen through it.
    ActivityController<CameraActivity> screen;

    /** Home's camera button opens the camera screen. */
    private CameraActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the other AppUtils class's click time; tap below zeroes the imported one, so
        // both are clear before home's button is tapped.
        app.speed.update.AppUtils.lastClickTime = 0;
        tap(home.binding.cameraButton);
        // Home's card waits before starting the screen, so 3 s of looper time pass first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent camera = shadowOf(home).getNextStartedActivity();
        screen = Robolectric.buildActivity(CameraActivity.class, camera).setup();
        return screen.get();
    }

    /** Leaving the screen releases the camera and ends its GL thread. */
    @After
    public void leave() {
        // The lifecycle is walked back, then the looper is drained so work posted during destroy
        // runs.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Zeroes the shared click time before each click, so taps in quick succession within a test
    // are not dropped as repeats.
    private static void tap(View view) {
        AppUtils.lastClickTime = 0;
        view.performClick();
    }

    @Test
    public void cameraOpensInSlowmerangModeAndSwitchesSidesAndModes() {
        CameraActivity activity = openFromHome();
        assertNotNull(activity.camera);
        // The screen starts with the reversed copy on, in its primary mode.
        assertTrue(activity.settingInfo.isReverseClip);
        assertTrue(activity.binding.primaryModeButton.isSelected());

        // The front camera has no flash; a second switch goes back.
        tap(activity.binding.switchCameraButton);
        assertFalse(activity.isBackCamera);
        assertNotNull(activity.camera);
        assertEquals(View.GONE, activity.binding.flashButton.getVisibility());
        tap(activity.binding.switchCameraButton);
        assertTrue(activity.isBackCamera);
        assertEquals(View.VISIBLE, activity.binding.flashButton.getVisibility());

        // Loop mode repeats the recording without its reversed copy.
        tap(activity.binding.secondaryModeButton);
        assertFalse(activity.settingInfo.isReverseClip);
        // Choosing the secondary mode copies its value into currentModeValue.
        assertEquals(activity.secondaryModeValue, activity.currentModeValue);
    }

    @Test
    public void recordingHeldThreeSecondsStopsAtTwoAndOpensTheResultWithTheFile() throws Exception {
        // A phone's AAC encoder takes the microphone's 4 KiB reads whole.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
        CameraShadow.Microphone.install();
        CameraActivity activity = openFromHome();
        // The phone creates the preview surface once the screen shows; the camera's frames follow.
        SurfaceView preview = activity.binding.previewView;
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Waits up to 100 rounds, at least 2 s, for the camera texture to appear before recording.
        for (int i = 0; i < 100 && activity.cameraTexture == null; i++) {
            idle();
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        long down = SystemClock.uptimeMillis();
        // The press and the later release share the down time; the release carries the current
        // uptime as its event time.
        activity.binding.recordButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0f, 0f, 0));
        // Three seconds of wall-clock time pass while the press is held, with the looper driven
        // every 20 ms or so.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            idle();
        }
        activity.binding.recordButton.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0));
        Intent result = null;
        // Up to 3000 rounds, at least 60 s, for the result screen to start.
        for (int i = 0; i < 3000 && result == null; i++) {
            idle();
            result = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(CameraResultActivity.class.getName(), result.getComponent().getClassName());
        // The recording stopped at 2 s, not at the 3 s release. Each of the three repeats holds it
        // reversed, its last second slowed to 0.2x, and forward: 3 (2 + 2 + 5) s at 30 fps.
        List<Long> times = videoTimes(Uri.parse(result.getStringExtra("INPUT_VIDEO_PATH")).getPath());
        // Adjacent frames differ by 33,333 us, one frame at 30 fps.
        assertEquals(33_333L, times.get(1) - times.get(0));
        // Length is the last timestamp plus one frame; 3 × (2 + 2 + 5) s gives 27 s, and the
        // window from 27 s to just under 31 s leaves room above it.
        long lengthUs = times.get(times.size() - 1) + 33_333L;
        assertTrue(String.valueOf(lengthUs), lengthUs >= 27_000_000L && lengthUs < 31_000_000L);
    }

    @Test
    public void aRecordingWhoseTracksEndedBeforeTheFinishStillFinishes() throws Exception {
        CameraActivity activity = openFromHome();
        // The screen is put into a recording state by hand, with its output path in the cache
        // directory.
        activity.originVideoPath = new File(activity.getCacheDir(), "origin.mp4").getPath();
        activity.isRecording = true;
        // The encoders ended their tracks and released the muxer before the GL thread came to wait.
        CaptureGLHandler gl = activity.glHandler;
        // The muxer is created and released before the handler's message is posted, matching the
        // order the comment above describes.
        gl.muxer = new BaseMuxer(activity.originVideoPath);
        gl.muxer.releaseMuxer();
        gl.sendEmptyMessage(6);
        // Waits up to 100 rounds for isRecording to clear, then up to 200 more for isBusy, though
        // only isRecording is asserted.
        for (int i = 0; i < 100 && activity.isRecording; i++) {
            idle();
        }
        assertFalse(activity.isRecording);
        for (int i = 0; i < 200 && activity.isBusy; i++) {
            idle();
        }
    }

    // Sleeps before draining, so each call gives background threads 20 ms to post before the
    // looper runs.
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordingThatHoldsNoVideoFailsItsReverseExportAndFilmingGoesOn() throws Exception {
        CameraActivity activity = openFromHome();
        // The record button made the file; the encoder wrote nothing into it.
        File origin = new File(activity.getCacheDir(), "origin.mp4");
        assertTrue(origin.createNewFile());
        activity.originVideoPath = origin.getPath();
        // The start time is set to now, as the record button would set it.
        activity.recordStartTime = System.currentTimeMillis();
        activity.isRecording = true;

        // The end of a recording posts the reverse export.
        new ReverseExportTask(new CameraActivity.CameraCallbacks(activity)).run();
        assertTrue(activity.isBusy);
        // The reverse output goes under the app's external files directory.
        assertTrue(activity.reverseVideoPath.startsWith(activity.getExternalFilesDir(null).getPath()));
        // Up to 200 rounds of 50 ms, at least 10 s, for the failed export to clear the busy flag.
        for (int i = 0; i < 200 && activity.isBusy; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.isBusy);
        assertFalse(activity.isRecording);
        assertEquals(activity.getString(R.string.camera_export_fail), ShadowToast.getTextOfLatestToast());
        // The file is polled up to 100 times, at least 2 s, as its deletion may finish after the
        // flags clear.
        for (int i = 0; i < 100 && origin.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(origin.exists());
        assertFalse(new File(activity.reverseVideoPath).exists());
    }
}
