package com.weltetec.garlator.activity.videoshare;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.clicks.AppUtils;
import signin.GoogleSignInConfig;
import signin.SignInModes;
import signinhub.GoogleSignInIntents;
import app.thumb.NetworkUtils;
import app.thumb.ToastUtils;

import java.util.Objects;

/**
 * Handles the first page's bottom bar by launching Google sign-in for Drive.
 */
public final class DriveSignInClickListener implements View.OnClickListener {
    public final VideoShareAdapter.StepOneViewHolder holder;

    public DriveSignInClickListener(VideoShareAdapter.StepOneViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Rapid repeat taps are dropped, so only one sign-in screen is started.
        if (AppUtils.isFastClick()) {
            return;
        }
        if (v.getId() == holder.binding.bottomBar.getId()) {
            if (holder.adapter.listener != null) {
                // Assumes the adapter's listener is a PreviewItemListener. Any other ShareListener
                // implementation causes a ClassCastException here.
                VideoShareActivity activity = ((PreviewItemListener) (holder.adapter.listener)).activity;
                Objects.requireNonNull(activity);
                if (NetworkUtils.isConnected()) {
                    GoogleSignInConfig client = activity.getDriveHelper().signInClient;
                    Intent intent;
                    // Without a sign-in client no intent is built, and the tap does nothing.
                    if (client == null) {
                        intent = null;
                    } else {
                        Context context = client.context;
                        // getImplementation() is used 1-based. It must be between 1 and
                        // CASES.length, or the array access throws.
                        switch (SignInModes.CASES[client.getImplementation() - 1]) {
                            case 1: {
                                GoogleSignInOptions options = client.signInOptions;
                                GoogleSignInIntents.logger.debug("getFallbackSignInIntent()");
                                intent = GoogleSignInIntents.createSignInIntent(context, options);
                                // The fallback flow uses the same sign-in intent with this action
                                // set on it.
                                intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                                break;
                            }
                            case 2:
                                intent = GoogleSignInIntents.createSignInIntent(context, client.signInOptions);
                                break;
                            default: {
                                GoogleSignInOptions options = client.signInOptions;
                                GoogleSignInIntents.logger.debug("getNoImplementationSignInIntent()");
                                intent = GoogleSignInIntents.createSignInIntent(context, options);
                                // If the mode is neither 1 nor 2, the intent is marked with the
                                // no-implementation action instead.
                                intent.setAction("com.google.android.gms.auth.NO_IMPL");
                                break;
                            }
                        }
                    }
                    if (intent != null) {
                        // Request code 0. The activity's result handler must match on this value.
                        activity.startActivityForResult(intent, 0);
                    }
                } else {
                    // When offline, a toast is shown and no sign-in is attempted.
                    ToastUtils.show(activity.getString(R.string.google_drive_network_error));
                }
            }
        }
    }
}
