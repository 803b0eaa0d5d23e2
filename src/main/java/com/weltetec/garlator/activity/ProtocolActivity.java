/*
 * Lists the two protocols and opens the chosen one in PrivacyDetailActivity, telling it through
 * the isPrivacy extra which one to load. One listener handles the back button and both protocol
 * rows, and showProtocol records the chosen type before starting the detail screen.
 */
package com.weltetec.garlator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.accarunit.slowmotion.cn.R;

import app.tasks.BaseActivity;
import app.tasks.ProtocolClickListener;

/**
 * The settings' protocol page: the privacy policy (1) and the user agreement (2), each opening
 * in PrivacyDetailActivity.
 */
public class ProtocolActivity extends BaseActivity {
    /** The protocol last opened. */
    public static int protocolType;

    /**
     * Filled in onCreate after setContentView, so the view lookups find the layout's views.
     */
    public Binding binding;

    public static final class Binding {
        public final ImageView btnBack;
        public final View firstProtocolLayout;
        public final View secondProtocolLayout;

        public Binding(ImageView btnBack, View firstProtocolLayout, View secondProtocolLayout) {
            this.btnBack = btnBack;
            this.firstProtocolLayout = firstProtocolLayout;
            this.secondProtocolLayout = secondProtocolLayout;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        binding = new Binding(findViewById(R.id.btnBack), findViewById(R.id.firstProtocolLayout),
                findViewById(R.id.secondProtocolLayout));
        // One listener serves all three views and receives this activity, so it can reach
        // showProtocol.
        ProtocolClickListener listener = new ProtocolClickListener(this);
        binding.btnBack.setOnClickListener(listener);
        binding.firstProtocolLayout.setOnClickListener(listener);
        binding.secondProtocolLayout.setOnClickListener(listener);
    }

    /**
     * Type 1 opens the privacy policy; any other value, such as 2, opens the user agreement.
     * protocolType is static, so it outlives this activity and is shared by every instance.
     */
    public void showProtocol(int type) {
        protocolType = type;
        Intent intent = new Intent(this, PrivacyDetailActivity.class);
        intent.putExtra("isPrivacy", type == 1);
        startActivity(intent);
    }
}
