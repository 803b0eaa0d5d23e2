package com.weltetec.garlator.activity.enhance;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivityTest;
import com.weltetec.garlator.shadows.PhoneMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.adconfig.AdLoadConfig;
import app.dialog.RewardAdConnectFailDialog;
import app.dialog.TryRifeDialog;
import app.speed.update.AppUtils;
import app.promo.StoragePathManager;
import app.thumb.KvStore;

@RunWith(RobolectricTestRunner.class)
public class EnhanceEnterActivityTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /** A new process on a phone with 8 GB that lets the app use its storage. */
    @Before
    public void newProcess() {
        KvStore.instance = null;
        App.mmkvRootDir = null;
        AppUtils.lastClickTime = 0;
        app.clicks.AppUtils.lastClickTime = 0;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((android.app.Application) app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** The storage paths point into this test's folders, which the next test does not have. */
    @After
    public void forgetPaths() {
        StoragePathManager.instance = null;
    }

    /** Home's enhance card opens the screen once the card's animation has played. */
    static EnhanceEnterActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.binding.qualityEnhancerButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(home.animDelay, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EnhanceEnterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EnhanceEnterActivity.class, next).setup().get();
    }

    /**
     * A non-member gets the trial dialog; the reward ad fails, and the screen's own fallback for a
     * missing ad grants the one trial, which opens the picker. The picked clip is enhanced at its
     * own size and saved to the result screen. The next start meets the paywall.
     */
    @Test
    public void oneTrialRunsFromThePickerToTheResultThenThePaywall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaLoaderActivityTest.Gallery.class, "media");
        addClip(MediaLoaderActivityTest.CLIP, 64, 36, 4_000_000L, 30);
        EnhanceEnterActivity enter = openFromHome();
        enter.binding.tvStart.performClick();
        TryRifeDialog trial = (TryRifeDialog) ShadowDialog.getLatestDialog();
        assertTrue(trial.isShowing());
        trial.tryRifeButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(AdLoadConfig.getInstance().getTimeout(), TimeUnit.MILLISECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardAdConnectFailDialog);
        ShadowActivity.IntentForResult pick = shadowOf(enter).getNextStartedActivityForResult();
        assertEquals(MediaLoaderActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(KvStore.getInstance().containsKey(enter.trialKey));

        MediaLoaderActivity picker = MediaLoaderActivityTest.open(pick.intent);
        MediaLoaderActivityTest.pickFirst(picker);
        picker.viewBinding.navDoneRL.performClick();
        forgetStarted(enter);
        idle(() -> shadowOf(picker).peekNextStartedActivity() != null);
        EnhanceEditActivity edit = Robolectric.buildActivity(EnhanceEditActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        // The phone creates the preview surface once the screen is shown.
        for (SurfaceHolder.Callback callback : shadowOf(edit.binding.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(edit.binding.surfaceView.getHolder());
        }
        idle(() -> edit.mode == 2);
        assertEquals(2, edit.mode);
        forgetStarted(edit);
        edit.binding.doneIcon.performClick();
        ShadowActivity.IntentForResult done = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(EnhanceResultActivity.class.getName(), done.intent.getComponent().getClassName());
        EnhanceResultActivity result = Robolectric.buildActivity(EnhanceResultActivity.class, done.intent).setup().get();
        assertEquals(64, result.mediaMetadata.getDisplayWidth());
        assertEquals(36, result.mediaMetadata.getDisplayHeight());
        assertFalse(videoTimes(result.videoPath).isEmpty());

        forgetStarted(enter);
        AppUtils.lastClickTime = 0;
        enter.binding.tvStart.performClick();
        Intent next = shadowOf(enter).getNextStartedActivity();
        assertEquals("enhance", next.getStringExtra("input_key_enter_from_function"));
        assertNull(shadowOf(enter).getNextStartedActivity());
    }

    /** Forgets the screens that earlier steps started, so the next one read is the next one started. */
    static void forgetStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /** Runs the main looper while background work goes on, for up to a minute. */
    static void idle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
