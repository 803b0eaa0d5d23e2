/*
 * Shows the personalised-ads switch as on unless a stored KEY_PERSONALISE_AD_OPEN value is false.
 * The back button is wired separately, through ClickDispatcher 14.
 */
package com.weltetec.garlator.activity.personalise;

import android.os.Bundle;
import android.view.View;

import com.accarunit.slowmotion.cn.R;

import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.tasks.ClickHandler;
import app.thumb.KvStore;

/**
 * The settings' personalised-ads page: one switch (ClickHandler 12), kept across starts and
 * handed to the ad SDK's config.
 */
public class PersonaliseAdActivity extends BaseActivity {
    public static final int REQUEST_CODE = 121;

    public Binding binding;

    public static final class Binding {
        public final View switchButton;

        public Binding(View switchButton) {
            this.switchButton = switchButton;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalise_ad);
        binding = new Binding(findViewById(R.id.personaliseSwitchBtn));
        // selected marks the switch as on. The stored flag is read only when its key exists, so a
        // missing key shows the switch on.
        binding.switchButton.setSelected(!KvStore.getInstance().containsKey("KEY_PERSONALISE_AD_OPEN")
                || KvStore.getInstance().getBoolean("KEY_PERSONALISE_AD_OPEN"));
        binding.switchButton.setOnClickListener(new ClickHandler(this, 12));
        // The back button is not held in Binding. It is looked up once here only to attach its
        // listener.
        findViewById(R.id.personaliseBackBtn).setOnClickListener(new ClickDispatcher(this, 14));
    }
}
