/*
 * UI-thread task that shows a network error toast and marks the refund data as not loaded, so a
 * later network change can trigger a retry.
 */
package com.prilaren.feedback;

import android.widget.Toast;

import com.accarunit.slowmotion.cn.R;

public final class ShowNetworkErrorTask implements Runnable {

    private final RefundProcessActivity owner;

    @Override
    public void run() {
        Toast.makeText(owner, R.string.network_error, Toast.LENGTH_SHORT).show();
        owner.dataLoaded = false;
    }

    public ShowNetworkErrorTask(RefundProcessActivity owner) {
        this.owner = owner;
    }
}
