/*
 * Checks home's routing from each button to the screen it starts, without running those screens.
 * Started screens are read from the shadow activity's queues, and picker answers are fed back with
 * receiveResult. Before each test, openHome clears the KvStore, MMKV root and billing statics and
 * runs the deferred app init, then builds MainActivity. press clears both click-throttle
 * timestamps so that no tap is dropped as a repeat. tap adds looper time for card animations and
 * their off-thread loads, and pick answers a picker with one fixed path so that the next started
 * screen is the editor.
 */
package com.weltetec.garlator.activity.main;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.ProtocolActivity;
import com.weltetec.garlator.activity.billing.BillingCActivity;
import com.weltetec.garlator.activity.blur.SelectBlurModeActivity;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.deflicker.DeflickerEnterActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.enhance.EnhanceEnterActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.activity.rife.RifeEditActivity;
import com.weltetec.garlator.activity.rife.RifeEnterActivity;
import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;
import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;
import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.clicks.AppUtils;
import app.dialog.RewardAdConnectFailDialog;
import app.dialog.WatchRewardAdConfirmDialog;
import app.promo.BillingManager;
import app.thumb.KvStore;
import compat.CompatibilityStats;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    /**
     * Built fresh by openHome for each test. The helpers read its shadow's started-activity
     * queues, which fill in the order home starts screens.
     */
    private MainActivity activity;

    /** Home opens after consent, which starts the SDKs as the splash does. */
    @Before
    public void openHome() {
        // The statics are cleared before runDeferredInit rather than after it, so the init runs
        // against empty fields instead of objects left by an earlier test.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        BillingManager.instance = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Grants both storage permissions on the application's shadow. Tools then open their picker
     * directly, whereas without the grant the speed button first requests permission.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A user's taps are more than a second apart, so none counts as a repeat. */
    private static void press(View view) {
        // Two classes named AppUtils each keep a lastClickTime, and resetting both lets the tap
        // through whichever one the view's listener consults.
        app.speed.update.AppUtils.lastClickTime = 0;
        AppUtils.lastClickTime = 0;
        view.performClick();
    }

    /** Taps a view, lets a card's animation delay pass and returns the screen that was started. */
    private ShadowActivity.IntentForResult tap(View view) {
        press(view);
        // Three seconds of looper time cover a card's animation delay before it starts its screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A card's animation loads off the main thread; its callbacks land before the next tap.
        ImageView[] cards = {activity.binding.frameRateChangerGifView, activity.binding.proSpeedGifView2,
                activity.binding.motionBlurGifView, activity.binding.formatConverterGifView,
                activity.binding.qualityEnhancerGifView};
        for (ImageView card : cards) {
            // Waits at most 100 × 50 ms = 5 s per card. Hidden cards, and cards whose drawable is
            // already set, are skipped at once.
            for (int i = 0; i < 100 && card.getVisibility() == View.VISIBLE && card.getDrawable() == null; i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // A further second runs whatever those loads posted, before the queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric returns null when nothing was started, which deniedStorage and the
        // frame-rate test rely on.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The picker answers with a selection; home sends it on and returns the editor it opened. */
    private ShadowActivity.IntentForResult pick(ShadowActivity.IntentForResult picker) {
        // media_path is a String array, and home forwards it to the editor under the same key, as
        // the speed test checks.
        Intent selection = new Intent().putExtra("media_path", new String[]{"/sdcard/a.mp4"});
        // receiveResult matches the intent to the one home started and calls onActivityResult with
        // that start's request code.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, selection);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void assertOpens(Class<?> screen, ShadowActivity.IntentForResult started) {
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void speedButtonAsksForStorageThenThePickedVideosOpenTheSpeedEditor() {
        // Home asks the system for storage first; the picker opens only once it is granted.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(activity.binding.proSpeedButton).intent.getAction());
        grantStorage();
        // 0 is PERMISSION_GRANTED, matching the grant just made on the shadow; deniedStorage
        // passes -1, PERMISSION_DENIED, instead.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertOpens(MediaLoaderActivity.class, picker);
        // REQUEST_SELECT_TRANSCODE, unlike REQUEST_SELECT in the frame-rate test, makes the picked
        // video go to the speed editor.
        assertEquals(MainActivity.REQUEST_SELECT_TRANSCODE, picker.requestCode);

        ShadowActivity.IntentForResult editor = pick(picker);
        assertOpens(SpeedAdjustActivity.class, editor);
        assertEquals("/sdcard/a.mp4", editor.intent.getStringArrayExtra("media_path")[0]);
    }

    @Test
    public void frameRateCardOpensThePickerAfterItsAnimationAndTheVideoTheFrameRateEditor() {
        grantStorage();
        // press rather than tap, so no looper time passes and the animation lock is still held
        // when it is checked.
        press(activity.binding.frameRateChangerButton);
        // The card's animation plays first; a second card can't start meanwhile.
        assertTrue(activity.animLocked);
        // This tap on a second card only lets the first card's delay pass. The single screen
        // started is the frame-rate picker, and after the delay the lock is released.
        ShadowActivity.IntentForResult picker = tap(activity.binding.motionBlurButton);
        assertOpens(MediaLoaderActivity.class, picker);
        assertEquals(MainActivity.REQUEST_SELECT, picker.requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.animLocked);
        assertOpens(FrameRateActivity.class, pick(picker));
    }

    @Test
    public void compatibilityModePickersOpenTheCompatibilityEditors() {
        grantStorage();
        // The flag is set after home is built and still changes both the picker and the editor, so
        // home reads it when a tool is entered.
        CompatibilityStats.getInstance().setCompatibilityMode(true);
        ShadowActivity.IntentForResult speedPicker = tap(activity.binding.proSpeedButton);
        assertOpens(CMMediaLoaderActivity.class, speedPicker);
        assertOpens(CMSpeedAdjustActivity.class, pick(speedPicker));

        // enterFps is called directly, skipping the card and its animation delay, so the picker is
        // already in the queue.
        activity.enterFps();
        ShadowActivity.IntentForResult fpsPicker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CM_SELECT, fpsPicker.requestCode);
        assertOpens(CMFrameRateActivity.class, pick(fpsPicker));
    }

    @Test
    public void eachToolButtonOpensItsScreen() {
        grantStorage();
        // Enhancement needs a device with at least 5 GB.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 6L << 30 is 6,442,450,944 bytes, which is 6 GiB.
        memory.totalMem = 6L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        View[] buttons = {activity.binding.rifeButton, activity.binding.motionBlurButton,
                activity.binding.formatConverterButton, activity.binding.flickerRemoverButton,
                activity.binding.qualityEnhancerButton, activity.binding.guideButton,
                activity.binding.billingGifView};
        Class<?>[] screens = {RifeEnterActivity.class, SelectBlurModeActivity.class,
                FormatConversionActivity.class, DeflickerEnterActivity.class, EnhanceEnterActivity.class,
                MNConductivityActivity.class, BillingCActivity.class};
        // Buttons and screens pair by index, and each tap drains one started screen. An order
        // mismatch therefore shows up as the wrong class name.
        for (int i = 0; i < buttons.length; i++) {
            assertOpens(screens[i], tap(buttons[i]));
        }
    }

    @Test
    public void cameraButtonShowsTheCameraPageWhichOpensTheCamera() {
        grantStorage();
        assertOpens(CameraActivity.class, tap(activity.binding.cameraButton));
        // Home shows again behind the camera.
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    @Test
    public void giftBoxRewardAdFailsToLoadAndHomeTellsSoAndGoesOn() {
        tap(activity.binding.rewardAdButton);
        WatchRewardAdConfirmDialog dialog = (WatchRewardAdConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        press(dialog.confirmButton);
        // Thirty seconds of looper time let the reward ad's load give up. Home then shows the
        // connection-fail dialog and stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardAdConnectFailDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsButtonOpensSettingsAndItsProtocolEntry() {
        tap(activity.binding.settingsIcon);
        assertEquals(View.VISIBLE, activity.getSettingView().getVisibility());

        // The protocol screen is started without a result, so it is read from
        // getNextStartedActivity and not from the for-result queue.
        press(activity.getSettingView().settingBinding.protocolBtn);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deniedStorageOpensNoPickerAndSaysWhy() {
        tap(activity.binding.proSpeedButton);
        // After the denial, the idle lets home commit its PermissionDenyDialog fragment through
        // the main looper before it is looked up.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PermissionDenyDialog"));
    }

    @Test
    public void backFromAnEditorReopensThePickerOfItsTool() {
        grantStorage();
        ShadowActivity.IntentForResult editor = pick(tap(activity.binding.proSpeedButton));
        // RESULT_CANCELED together with edit_page_back_key set to true is how an editor reports
        // that the user went back.
        Intent back = new Intent().putExtra("edit_page_back_key", true);
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_CANCELED, back);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertOpens(MediaLoaderActivity.class, picker);
        // The older picker request of the speed tool, whose result opens the speed editor again.
        assertEquals(2, picker.requestCode);
    }

    @Test
    public void aVideoSentOnFromAResultScreenOpensInItsEditor() {
        Intent sent = new Intent(activity, MainActivity.class)
                .putExtra("JUST_TARGET", MainActivity.TARGET_RIFE).putExtra("JUST_VIDEO_PATH", "/sdcard/out.mp4");
        // onNewIntent is called on the live home, as when a result screen brings it forward with
        // JUST_TARGET and JUST_VIDEO_PATH.
        activity.onNewIntent(sent);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(RifeEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/out.mp4", editor.getStringArrayExtra("media_path")[0]);

        CompatibilityStats.getInstance().setCompatibilityMode(true);
        // The same intent, retargeted to speed, goes to the compatibility speed editor once
        // compatibility mode is on.
        activity.onNewIntent(sent.putExtra("JUST_TARGET", MainActivity.TARGET_SPEED));
        assertEquals(CMSpeedAdjustActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
