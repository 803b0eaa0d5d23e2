/*
 * Shows the user's refund progress list. The list is fetched from the server on create, and the
 * fetch is retried when a connectivity broadcast reports network state 1 while no data has loaded.
 * Results come back through a callback that drops them once the activity is gone. Otherwise it
 * hands them to UI-thread tasks, which update the adapter or show an error and keep dataLoaded in
 * step. The connectivity receiver is unregistered once it triggers a retry, or else on destroy.
 */
package com.prilaren.feedback;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.ResultCallback;

import app.feedback.RefundFormClickListener;
import app.feedback.RefundProcessBackClick;
import app.feedback.WechatRefundCallback;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.http.response.ListRefundProgressResponse;

import feedback.http.HttpHelper;

import feedback.refund.NetworkReceiver;
import feedback.refund.RefundManager;
import feedback.refund.RefundProgressAdapter;
import feedback.refund.RefundProgressCallback;

import java.util.HashMap;

public class RefundProcessActivity extends Activity {
    public RecyclerView recyclerView;
    public TextView applyNewButton;
    public ImageView backButton;
    public RefundProgressAdapter adapter;
    public NetworkReceiver refundReceiver;
    /**
     * Starts true, is cleared in onCreate and is set again in onDestroy, so late results are
     * ignored.
     */
    public boolean destroyed = true;
    /**
     * Set by UpdateRefundProgressTask and reset by ShowNetworkErrorTask; the network listener
     * retries only while it is false.
     */
    public boolean dataLoaded = false;

    public NetworkReceiver.Listener networkListener = new NetworkReceiver.Listener() {
        @Override
        public void onNetworkStateChanged(int netWorkState) {
            if (netWorkState == 1) {
                if (!dataLoaded) {
                    requestRefundProgress();
                    // Nulled after unregistering so onDestroy does not unregister the same
                    // receiver again.
                    if (refundReceiver != null) {
                        unregisterReceiver(refundReceiver);
                        refundReceiver = null;
                    }
                }
            }
        }
    };

    public final void requestRefundProgress() {
        RefundManager helper = RefundManager.getInstance();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                ListRefundProgressResponse response = (ListRefundProgressResponse) result;
                // The result may arrive after the screen closes; such results are dropped before
                // any UI work.
                boolean inactive = destroyed || isFinishing();
                if (inactive) {
                    return;
                }
                // A null response is treated as a failed request.
                if (response == null) {
                    runOnUiThread(new ShowNetworkErrorTask(RefundProcessActivity.this));
                } else {
                    runOnUiThread(new UpdateRefundProgressTask(RefundProcessActivity.this, response));
                }
            }
        };
        HashMap<String, String> params = new HashMap<>(2);
        params.put("appId", helper.appId);
        // The same appId and token pair that the feedback screen sends for the unread count.
        params.put("token", helper.getToken());
        HttpHelper.instance.request(getString(R.string.feedback_server_url) + "guest/list/refund/progress", params, new RefundProgressCallback(callback));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 1001 with RESULT_OK closes this screen as well.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_process);
        destroyed = false;
        backButton = findViewById(R.id.btn_back);
        recyclerView = findViewById(R.id.recycler_view);
        applyNewButton = findViewById(R.id.tv_apply_new);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new RefundProgressAdapter();
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(new RefundProcessBackClick(this));
        applyNewButton.setOnClickListener(new RefundFormClickListener(this));
        adapter.callback = new WechatRefundCallback(this);
        // Registered before the first request, so a fetch that fails can be retried by the network
        // listener.
        refundReceiver = new NetworkReceiver(this, networkListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(refundReceiver, filter);
        requestRefundProgress();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null when the listener has already unregistered it.
        if (refundReceiver != null) {
            unregisterReceiver(refundReceiver);
        }
        destroyed = true;
    }
}
