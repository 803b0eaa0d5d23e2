/*
 * Handles a tap on a step-one share card's bottom bar by starting Google sign-in from the hosting
 * VideoShareActivity, which it reaches by casting the adapter's listener to PreviewItemListener.
 * Without a network it shows a toast instead.
 */
package com.weltetec.garlator.activity.videoshare;

import android.content.Intent;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import app.clicks.AppUtils;
import app.thumb.NetworkUtils;
import app.thumb.ToastUtils;

import java.util.Objects;

public final class DriveSignInClickListener implements View.OnClickListener {
    public final VideoShareAdapter.StepOneViewHolder holder;

    public DriveSignInClickListener(VideoShareAdapter.StepOneViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        if (v.getId() == holder.binding.bottomBar.getId()) {
            if (holder.adapter.listener != null) {
                VideoShareActivity activity = ((PreviewItemListener) (holder.adapter.listener)).activity;
                Objects.requireNonNull(activity);
                if (NetworkUtils.isNetworkAvailable()) {
                    GoogleSignInClient client = activity.getGoogleSignInManager().client;
                    // If the sign-in manager has no client there is no intent, so the tap does
                    // nothing instead of throwing.
                    Intent intent = client == null ? null : client.getSignInIntent();
                    if (intent != null) {
                        // Request code 0 is the code the activity receives back with the sign-in
                        // result.
                        activity.startActivityForResult(intent, 0);
                    }
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.google_drive_network_error));
                }
            }
        }
    }
}
