/*
 * Opens each paywall the app can show and presses its buy and close controls, checking that no
 * purchase makes the user VIP. Buy controls leave the paywall open, and close finishes it. Before
 * each test, the KvStore and BillingManager singletons are cleared and the app's deferred start-up
 * work is run, so that home can be built.
 */
package com.weltetec.garlator.activity.billing;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.billing.BillingActivity;
import app.dialog.PrivilegesUsedFragment;
import app.clicks.AppUtils;
import app.promo.BillingManager;
import app.thumb.KvStore;
import app.vip.VipStore;

@RunWith(RobolectricTestRunner.class)
public class PaywallsTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    private static void press(View view) {
        // Clearing the guard first makes every press count, however soon it follows the last one.
        AppUtils.lastClickTime = 0;
        view.performClick();
        // Moves the paused looper's clock 5 s ahead, so delayed work started by the click runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private MainActivity home;

    @Before
    public void openHome() {
        KvStore.instance = null;
        App.mmkvRootDir = null;
        BillingManager.instance = null;
        // Done before MainActivity is built, because home relies on the work the app would
        // otherwise run later in start-up.
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homesVipButtonOpensThePaywallWhosePaymentsStayUnpaid() {
        AppUtils.lastClickTime = 0;
        // Two separate AppUtils classes keep their own last-click time, and either one can block
        // the click on home.
        app.speed.update.AppUtils.lastClickTime = 0;
        home.binding.billingGifView.performClick();
        Intent paywall = shadowOf(home).getNextStartedActivity();
        assertEquals(BillingCActivity.class.getName(), paywall.getComponent().getClassName());
        // The extra tells the paywall which screen opened it.
        assertEquals("main_mall_page", paywall.getStringExtra("input_key_enter_from_function"));

        BillingCActivity billing = Robolectric.buildActivity(BillingCActivity.class, paywall).setup().get();
        // The goods list comes only from the payment server, which never answers here.
        assertEquals(0, billing.adapter.getItemCount());
        // With no goods to buy, the WeChat and Alipay buttons start nothing and nothing is unlocked.
        press(billing.binding.primaryPurchaseButton);
        assertFalse(billing.paying);
        press(billing.binding.secondaryPurchaseButton);
        assertFalse(billing.paying);
        // A direct call with the chosen goods id, as if a payment result had come back, still
        // leaves the user unpaid and the paywall open.
        billing.onPurchaseResult(billing.goodsId);
        assertFalse(VipStore.vip);
        assertFalse(billing.isFinishing());

        press(billing.binding.closeButton);
        assertTrue(billing.isFinishing());
    }

    @Test
    public void groupsAAndBGetTheirOwnPaywallsWhichStayUnpaid() {
        // The install's stored group picks the screen.
        Class<?>[] screens = {BillingAActivity.class, BillingBActivity.class};
        for (int group = 0; group < screens.length; group++) {
            // The stored group, 0 or 1, is the index into screens.
            KvStore.getInstance().putInt("billing_type_flag", group);
            // Cleared so the next getInstance builds a manager that reads the group just stored.
            BillingManager.instance = null;
            BillingManager.getInstance().openBilling(home, "main_mall_page");
            Intent paywall = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[group].getName(), paywall.getComponent().getClassName());
            // Both screens use the shared purchase and close view ids, so one loop can press them.
            BillingActivity billing = (BillingActivity) Robolectric.buildActivity(screens[group].asSubclass(BillingActivity.class), paywall).setup().get();
            press(billing.findViewById(R.id.billing_purchase_btn));
            assertFalse(VipStore.vip);
            assertFalse(billing.isFinishing());
            press(billing.findViewById(R.id.billing_close_btn));
            assertTrue(billing.isFinishing());
        }
    }

    @Test
    public void splashPrivilegesPanelShowsWithoutGoodsBuysNothingAndItsSkipClosesThePaywall() {
        // Built without an intent, so the paywall opens with no entry extras.
        SplashBillingCActivity paywall = Robolectric.buildActivity(SplashBillingCActivity.class).setup().get();
        PrivilegesUsedFragment panel = showPrivileges(paywall);
        // No price to show: the panel keeps its layout's text.
        assertEquals("", ((TextView) panel.getView().findViewById(R.id.tv_sub_year_price)).getText().toString());
        press(panel.getView().findViewById(R.id.btn_sub_year));
        assertFalse(VipStore.vip);
        assertFalse(paywall.isFinishing());

        // A fresh panel is shown for the skip, since the earlier press may have changed or closed
        // the first one.
        press(showPrivileges(paywall).getView().findViewById(R.id.btn_jump_over));
        assertTrue(paywall.isFinishing());
    }

    private static PrivilegesUsedFragment showPrivileges(SplashBillingCActivity paywall) {
        PrivilegesUsedFragment panel = new PrivilegesUsedFragment();
        // Wires the panel to the paywall's own listener, so the panel's buttons act on this
        // paywall.
        panel.listener = paywall.dialogListener;
        panel.show(paywall.getSupportFragmentManager(), "privileges");
        // Running the looper commits the fragment transaction, so getView() is non-null when the
        // panel is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }
}
