package com.weltetec.garlator.activity.billing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.main.MainActivity;

import app.billing.BillingActivity;
import app.billing.MediaCompletionListener;
import app.billing.MediaErrorListener;
import app.billing.MediaPreparedListener;
import app.billing.SplashClickListener;
import app.billing.SplashDialogListener;
import app.dialog.TicketSuccessDialog;
import app.dialog.UseTicketConfirmDialog;
import app.dialog.WxLoginTrialDialog;
import app.vip.VipStore;

/**
 * The splash paywall: a yearly subscription, a trial month after WeChat login, restore and a
 * ticket button, over a looping video. Home opens when it closes.
 */
public class SplashBillingCActivity extends BillingActivity {
    public static int state;
    public static final int DEFAULT_VALUE = 0;

    public Binding binding;
    public VideoView videoView;
    public WxLoginTrialDialog wxLoginTrialDialog;
    /** Set when the trial's login dialog was skipped. */
    public boolean skippedLogin;

    /** One listener serves the ticket and privilege dialogs of this screen. */
    public final SplashDialogListener dialogListener = new SplashDialogListener(this);
    public UseTicketConfirmDialog useTicketDialog;
    public UseTicketConfirmDialog.UseTicketListener useTicketListener = dialogListener;
    public TicketSuccessDialog ticketSuccessDialog;
    public TicketSuccessDialog.TicketSuccessListener ticketSuccessListener = dialogListener;

    public static final class Binding {
        public View yearlyButton, trialButton, restoreButton, closeButton, ticketButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_billing_c);
        binding = new Binding();
        binding.yearlyButton = findViewById(R.id.billing_purchase_btn);
        binding.trialButton = findViewById(R.id.billing_purchase_second_btn);
        binding.restoreButton = findViewById(R.id.billing_restore_btn);
        binding.closeButton = findViewById(R.id.billing_close_btn);
        binding.ticketButton = findViewById(R.id.billing_ticket_btn);
        SplashClickListener listener = new SplashClickListener(this);
        for (View v : new View[]{binding.yearlyButton, binding.trialButton, binding.restoreButton, binding.closeButton,
                binding.ticketButton}) {
            v.setOnClickListener(listener);
        }
        videoView = findViewById(R.id.billing_video);
        videoView.setOnPreparedListener(MediaPreparedListener.PREPARED_C);
        videoView.setOnCompletionListener(MediaCompletionListener.SPLASH_C_LOOP);
        videoView.setOnErrorListener(new MediaErrorListener(this, 2));
    }

    @Override
    public void onPurchaseResult(String msg) {
        if (VipStore.vip) {
            finish();
        }
    }

    /** The splash finished itself when it opened this screen, so home follows. */
    @Override
    public void finish() {
        startActivity(new Intent(this, MainActivity.class));
        super.finish();
    }
}
