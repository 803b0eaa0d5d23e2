package com.weltetec.garlator.activity.enhance;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import app.adconfig.AdLoadConfig;
import app.dialog.RewardAdConnectFailDialog;
import app.dialog.TryRifeDialog;
import app.speed.update.AppUtils;
import app.promo.StoragePathManager;
import app.thumb.KvStore;

@RunWith(RobolectricTestRunner.class)
public class EnhanceEnterActivityTest {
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
     * missing ad grants the one trial, which opens the picker. The next start meets the paywall.
     */
    @Test
    public void nonMemberGetsOneTrialThenThePaywall() {
        EnhanceEnterActivity enter = openFromHome();
        enter.binding.tvStart.performClick();
        TryRifeDialog trial = (TryRifeDialog) ShadowDialog.getLatestDialog();
        assertTrue(trial.isShowing());
        trial.tryRifeButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(AdLoadConfig.getInstance().getTimeout(), TimeUnit.MILLISECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardAdConnectFailDialog);
        Intent picker = shadowOf(enter).getNextStartedActivity();
        assertEquals(MediaLoaderActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(KvStore.getInstance().containsKey(enter.trialKey));

        enter.binding.tvStart.performClick();
        Intent next = shadowOf(enter).getNextStartedActivity();
        assertEquals("enhance", next.getStringExtra("input_key_enter_from_function"));
        assertNull(shadowOf(enter).getNextStartedActivity());
    }
}
