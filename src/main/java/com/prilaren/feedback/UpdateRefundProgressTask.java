/*
 * UI-thread task that puts a fetched refund progress list into the screen's adapter and marks the
 * data loaded, which stops further network-triggered retries.
 */
package com.prilaren.feedback;

import com.prilaren.feedback.http.response.ListRefundProgressResponse;

import feedback.refund.RefundProgressAdapter;

public final class UpdateRefundProgressTask implements Runnable {

    private final RefundProcessActivity owner;
    private final ListRefundProgressResponse response;

    @Override
    public void run() {
        owner.dataLoaded = true;
        RefundProgressAdapter adapter = owner.adapter;
        // The adapter's list is replaced outright, then fully redrawn.
        adapter.progressList = response.refundProgress;
        adapter.notifyDataSetChanged();
    }

    public UpdateRefundProgressTask(RefundProcessActivity owner, ListRefundProgressResponse response) {
        this.owner = owner;
        this.response = response;
    }
}
