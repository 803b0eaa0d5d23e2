package com.weltetec.garlator.activity;

import app.dialog.PrivacyTipDialog;

/**
 * The tip dialog's listener: it carries the privacy dialog's callback, whose activity the tip's
 * answer goes to.
 */
public final class PrivacyTipCallback implements PrivacyTipDialog.PrivacyListener {
    public final SplashActivity.PrivacyCallback host;

    public PrivacyTipCallback(SplashActivity.PrivacyCallback host) {
        this.host = host;
    }
}
