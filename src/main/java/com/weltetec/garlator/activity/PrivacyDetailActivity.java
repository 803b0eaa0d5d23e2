/*
 * Shows the privacy policy or the user agreement in a WebView, taking both the title and the URL
 * resource from the same intent flag.
 */
package com.weltetec.garlator.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.tasks.BaseActivity;
import app.tasks.CloseClickListener;
import app.tasks.PrivacyWebViewClient;

/**
 * The privacy policy (extra "isPrivacy" true) or the user agreement, as a web page. The page
 * shows once it has loaded; the loading views hide a moment later.
 */
public class PrivacyDetailActivity extends BaseActivity {
    public WebView webView;
    public ImageView backBtn;
    public ImageView loadingView;
    public View loadingGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_detail);
        webView = findViewById(R.id.privacyWebView);
        backBtn = findViewById(R.id.backBtn);
        loadingView = findViewById(R.id.loadingView);
        loadingGroup = findViewById(R.id.loadingGroup);
        // A missing extra defaults to true, so a plain start shows the privacy policy.
        boolean isPrivacy = getIntent().getBooleanExtra("isPrivacy", true);
        ((TextView) findViewById(R.id.titleTV)).setText(isPrivacy ? R.string.privacy_policy : R.string.user_agreement);
        backBtn.setOnClickListener(new CloseClickListener(this));
        // The page starts hidden; the client set next is given this activity, whose public fields
        // hold the web and loading views.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new PrivacyWebViewClient(this));
        webView.loadUrl(getString(isPrivacy ? R.string.privacy_policy_url : R.string.user_agreement_url));
    }
}
