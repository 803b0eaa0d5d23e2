/*
 * Keeps navigation inside the privacy detail activity's WebView and reveals that WebView once a
 * page finishes loading.
 */
package app.tasks;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetec.garlator.activity.PrivacyDetailActivity;

import app.fade.TaskRunnable;

public final class PrivacyWebViewClient extends WebViewClient {
    public final PrivacyDetailActivity activity;

    public PrivacyWebViewClient(PrivacyDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads every URL in this same WebView and returns true, so the system does not hand the
        // URL to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        activity.webView.setVisibility(View.VISIBLE);
        if (activity.backBtn != null) {
            // Runs only if the back button exists; the task is posted to that view's queue 200 ms
            // after the page finishes.
            activity.backBtn.postDelayed(new TaskRunnable(this, 3), 200);
        }
    }
}
