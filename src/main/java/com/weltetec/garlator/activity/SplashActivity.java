package com.weltetec.garlator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.accarunit.slowmotion.cn.R;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.splash.SplashVideoActivity;
import com.weltetec.garlator.activity.splash.SplashVideoItem;

import java.util.concurrent.CountDownLatch;

import app.ad.splash.AppOpenAdManager;
import app.dialog.PrivacyDialog;
import app.dispatch2.EventRouter;
import app.fade.TaskRunnable;
import app.promo.BillingManager;
import app.tasks.BaseActivity;
import app.tasks.DispatchRunnable;
import app.tasks.LatchRunnable;
import app.thumb.KvStore;
import app.thumb.TaskRunner;
import app.video3.LatchCountDownRunnable;
import app.vip.VipStore;

/**
 * Launcher screen. Asks for privacy consent on the first start; once it is given, starts the
 * SDKs, copies the bundled assets and waits for the splash ad, then opens the next screen:
 * onboarding, the splash paywall or home.
 */
public class SplashActivity extends BaseActivity {
    public static final int SPLASH_CODE = 1;

    /** 0 while the splash ad is awaited, 1 while one shows, 2 once it failed or closed. */
    public static int splashState;

    /** Set when the asset copies are done (TaskRunnable 4). */
    public boolean timeUp;
    public boolean privacyAccepted;

    private FrameLayout adContainer;
    private boolean nextOpened;

    /** The privacy dialog's listener; a decline hands it on to the tip dialog. */
    public static final class PrivacyCallback implements PrivacyDialog.PrivacyListener {
        public final SplashActivity outer;

        public PrivacyCallback(SplashActivity outer) {
            this.outer = outer;
        }
    }

    /** Receives the splash ad's results through AppOpenAdManager. */
    public static final class SplashAdCallback implements AppOpenAdManager.SplashCallback {
        public final SplashActivity this$0;

        public SplashAdCallback(SplashActivity activity) {
            this$0 = activity;
        }

        public void onSplashAdClosed() {
            splashState = 2;
            this$0.checkNext();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adContainer = findViewById(R.id.splashAdContainer);
        splashState = 0;
        privacyAccepted = KvStore.getInstance().getBoolean("splash_accept_privacy");
        if (privacyAccepted) {
            onPrivacyAccepted();
        } else {
            new PrivacyDialog(this, new PrivacyCallback(this)).show();
        }
    }

    /**
     * Runs once consent is given: the SDKs start, the ad callback is registered before the ad
     * loads, and four asset copies share one latch. DispatchRunnable 0 waits for the latch and
     * then posts TaskRunnable 4, which sets timeUp and calls checkNext.
     */
    public void onPrivacyAccepted() {
        AppOpenAdManager.getInstance().callback = new SplashAdCallback(this);
        TaskRunner.post(new TaskRunnable(getApplication(), 2));
        CountDownLatch latch = new CountDownLatch(4);
        TaskRunner.execute(new LatchRunnable(latch, 0));
        TaskRunner.execute(new LatchRunnable(latch, 1));
        TaskRunner.execute(new LatchCountDownRunnable(latch, 2));
        TaskRunner.execute(new DispatchRunnable(this, latch, 0));
    }

    public void onSplashAdLoaded(TTSplashAd splashAd) {
        if (isFinishing() || nextOpened) {
            return;
        }
        splashState = 1;
        adContainer.removeAllViews();
        adContainer.addView(splashAd.getSplashView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onSplashAdFailed() {
        splashState = 2;
        checkNext();
    }

    /** Moves on once the assets are copied, unless a splash ad is showing. */
    public void checkNext() {
        if (!timeUp || splashState == 1 || nextOpened || isFinishing()) {
            return;
        }
        nextOpened = true;
        new EventRouter(this, 0).onSplashComplete(true);
        Intent intent;
        if (SplashVideoItem.shouldShow()) {
            intent = new Intent(this, SplashVideoActivity.class);
        } else if (BillingManager.getInstance().splashBillingOpen && !VipStore.vip) {
            // The splash paywall belongs to the billing screens.
            intent = new Intent().setClassName(this, "com.weltetec.garlator.activity.billing.SplashBillingCActivity");
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The start can't be left half way; the privacy dialogs handle their own back.
    }
}
