/*
 * Exercises the home screen's settings overlay under Robolectric. The @Before step clears
 * process-wide stores, runs the app's deferred init, builds MainActivity and opens the overlay
 * from its settings button; each test then taps an entry through press and checks the intent
 * started, the dialog or toast shown, or the stored state left behind. press resets the click
 * timestamp before each tap and drains the main looper after it, so work posted by the tap has run
 * before the assertions.
 */
package app.ui;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.FeedbackActivity;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.billing.BillingCActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.personalise.PersonaliseAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.clicks.AppUtils;
import app.dialog.CompatibilityModeOnDialog;
import app.dialog.ExitDialog;
import app.dialog.InputDialog;
import app.dialog.RestoreErrorDialog;
import app.dialog.WaitDialog;
import app.promo.BillingManager;
import app.thumb.KvStore;
import app.vip.VipStore;
import compat.CompatibilityStats;
import databinding.SettingBinding;

@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    private MainActivity home;
    private SettingBinding settings;

    /** Home after consent, with its settings open from the settings button. */
    @Before
    public void openSettings() {
        // These static holders outlive a single test, so they are nulled before the deferred init
        // sets the app up again.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        BillingManager.instance = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A separate click timestamp in another AppUtils class from the one press resets; it is
        // cleared so the settings icon's click is not dropped.
        app.speed.update.AppUtils.lastClickTime = 0;
        home.binding.settingsIcon.performClick();
        settings = home.getSettingView().settingBinding;
    }

    /** A user's taps are more than a second apart, so none counts as a repeat. */
    private static void press(View view) {
        AppUtils.lastClickTime = 0;
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextScreen() {
        // Robolectric hands out started intents one at a time and removes each, so every call must
        // follow the tap that started the screen, in order.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirScreens() {
        press(settings.rateusBtn);
        // The store intent is read from the application's shadow; its URI is the market details
        // link built from the package name.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());

        press(settings.shareBtn);
        // The share entry starts a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(home.getPackageName()));

        press(settings.feekbackBtn);
        assertEquals(FeedbackActivity.class.getName(), nextScreen());
        press(settings.buyVipBtn);
        assertEquals(BillingCActivity.class.getName(), nextScreen());
        press(settings.personaliseAdBtn);
        assertEquals(PersonaliseAdActivity.class.getName(), nextScreen());
    }

    @Test
    public void wechatLoginAsksAndTheStandInNeverSignsIn() {
        assertEquals(View.VISIBLE, settings.wechatLoginBtn.getVisibility());
        press(settings.wechatLoginBtn);
        // The login entry first asks for confirmation in an ExitDialog; only confirming starts the
        // sign-in attempt.
        ExitDialog login = (ExitDialog) ShadowDialog.getLatestDialog();
        press(login.confirmButton);

        // The attempt ends in the uninstalled-client toast; refreshUserInfo then rereads the login
        // state, and the not-logged-in label and the hidden remove button show nothing was stored.
        assertEquals(home.getString(R.string.un_install_wechat), ShadowToast.getTextOfLatestToast());
        home.getSettingView().refreshUserInfo();
        assertEquals(home.getString(R.string.setting_not_logged_in), settings.userName.getText().toString());
        assertEquals(View.GONE, settings.removeBtn.getVisibility());
    }

    @Test
    public void giftCodeNeedsACodeAndGetsTheFailureAnswerWithoutTheServer() {
        press(settings.convertCodeBtn);
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        View confirm = dialog.findViewById(R.id.giftCodeConfirmBtn);
        // Confirming with an empty field gives the empty-code toast and leaves the hint at its
        // default text.
        press(confirm);
        assertEquals("兑换码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(home.getString(R.string.gift_code_hint), dialog.binding.hintView.getText().toString());

        // The request can't be encrypted without the key, so it fails as a network error would.
        dialog.binding.editText.setText("GIFT2024");
        // With a code entered, the dialog keeps it, the hint turns to the network-error text, the
        // dialog stays open and VIP stays off.
        press(confirm);
        assertEquals("GIFT2024", dialog.code);
        assertEquals("网络出错，请稍后再试", dialog.binding.hintView.getText().toString());
        assertTrue(dialog.isShowing());
        assertFalse(VipStore.vip);
    }

    @Test
    public void restorePurchaseEndsWithItsWaitClosedAndStaysUnpaid() {
        press(settings.restoreBtn);
        // The record query fails at once: the wait closes and the restore error shows.
        Dialog wait = ShadowDialog.getShownDialogs().get(0);
        assertTrue(wait instanceof WaitDialog);
        assertFalse(wait.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RestoreErrorDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(VipStore.vip);
        assertEquals(View.VISIBLE, settings.buyVipBtn.getVisibility());
    }

    @Test
    public void compatibilityModeSwitchTurnsOnWithItsNoteAndOffAgain() {
        // The first tap turns compatibility mode on, selects the switch and shows its note dialog;
        // the second turns both off again.
        press(settings.compatibilityModeBtn);
        assertTrue(CompatibilityStats.getInstance().isCompatMode());
        assertTrue(settings.compatibilityModeBtn.isSelected());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CompatibilityModeOnDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        press(settings.compatibilityModeBtn);
        assertFalse(CompatibilityStats.getInstance().isCompatMode());
        assertFalse(settings.compatibilityModeBtn.isSelected());
    }
}
