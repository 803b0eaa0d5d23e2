package com.weltetec.garlator.activity.splash;

import android.content.Intent;
import android.os.Bundle;

import com.weltetec.garlator.activity.main.MainActivity;

import app.tasks.BaseActivity;
import app.thumb.KvStore;

/**
 * Onboarding after the first consent: the splash videos in a pager. Its start button leaves for
 * home; it is shown once.
 */
public class SplashVideoActivity extends BaseActivity {
    public SplashVideoPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new SplashVideoPager(this, SplashVideoItem.loadItems());
        setContentView(pager);
        pager.setOnDismissed(new SplashActivityCallback(this, 0));
        pager.setOnDemoClicked(new SplashActivityDispatcher(this, 0));
        pager.startDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
        pager.onStopPlay(null);
    }

    /** The pager was dismissed: onboarding is done and home opens. */
    public static void onCallbackPrimary(SplashVideoActivity activity) {
        KvStore.getInstance().putBoolean("splash_video_showed", true);
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    public static void onCallbackSecondary(SplashVideoActivity activity) {
        onCallbackPrimary(activity);
    }

    public static void onCallbackDefault(SplashVideoActivity activity) {
        onCallbackPrimary(activity);
    }

    /** A demo was asked for: the current page's video plays again. */
    public static void onDispatchedPrimary(SplashVideoActivity activity) {
        activity.pager.onStartPlay();
    }

    public static void onDispatchedSecondary(SplashVideoActivity activity) {
        onDispatchedPrimary(activity);
    }

    public static void onDispatchedDefault(SplashVideoActivity activity) {
        onDispatchedPrimary(activity);
    }
}
