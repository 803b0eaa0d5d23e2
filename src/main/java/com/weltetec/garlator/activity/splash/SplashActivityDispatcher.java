/*
 * Turns a SplashVideoActivity plus an action code into a Runnable that passes the activity to one
 * of three static dispatch handlers: 0 picks the primary one, 1 the secondary one, and every other
 * code the default one.
 */
package com.weltetec.garlator.activity.splash;

/**
 * Runs one of the splash activity's callbacks, chosen by the action code.
 */
public final class SplashActivityDispatcher implements Runnable {
    public final int action;

    public final SplashVideoActivity activity;

    public SplashActivityDispatcher(SplashVideoActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                SplashVideoActivity.onDispatchedPrimary(activity);
                return;
            case 1:
                SplashVideoActivity.onDispatchedSecondary(activity);
                return;
            default:
                SplashVideoActivity.onDispatchedDefault(activity);
        }

    }
}
