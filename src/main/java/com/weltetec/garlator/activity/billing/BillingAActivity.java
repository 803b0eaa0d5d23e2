/*
 * Builds group A's paywall: seven controls share one click listener, a video plays behind, and
 * selectedOption marks one of three plans. The option index lines up with the three product id
 * fields, and the launching intent supplies where the screen was opened from. Purchase results
 * come back through onPurchaseResult, which overrides BillingActivity.
 */
package com.weltetec.garlator.activity.billing;

import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.accarunit.slowmotion.cn.R;

import app.billing.BillingADialogCallback;
import app.billing.BillingADismissListener;
import app.billing.BillingActivity;
import app.billing.BillingClickListener;
import app.billing.MediaCompletionListener;
import app.billing.MediaErrorListener;
import app.billing.MediaPreparedListener;
import app.dialog.TicketSuccessDialog;
import app.dialog.UseTicketConfirmDialog;
import app.vip.VipStore;

/**
 * Billing screen of group A: weekly, yearly and lifetime options over a looping video, restore and
 * a ticket button.
 */
public class BillingAActivity extends BillingActivity {
    /** Display density, set when the screen is created. */
    public static float scale;

    /**
     * Set in onCreate after setContentView; it is null before that, so selectOption must not run
     * earlier.
     */
    public Binding binding;
    public VideoView videoView;
    /** 0 weekly, 1 yearly, 2 lifetime. */
    public int selectedOption = 1;
    /**
     * Product ids in option order: option 0 weekly, 1 yearly, 2 lifetime.
     */
    public String weeklyProduct = "garlator_weekly_c";
    public String yearlyProduct = "garlator_yearly_c";
    public String lifetimeProduct = "garlator_forever_c";
    /** Where the screen was opened from, and the template category when that is "template". */
    public String source;
    public String templateType;

    public UseTicketConfirmDialog useTicketDialog;
    /**
     * Field initializers run before onCreate, so these listeners get this activity while its views
     * are still unbound.
     */
    public UseTicketConfirmDialog.UseTicketListener useTicketListener = new BillingADialogCallback(this);
    public TicketSuccessDialog ticketSuccessDialog;
    public TicketSuccessDialog.TicketSuccessListener ticketSuccessListener = new BillingADismissListener(this);

    public static final class Binding {
        public View purchaseButton, restoreButton, closeButton, weeklyOption, yearlyOption, lifetimeOption, ticketButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, so every instance and any other reader sees the density of the screen created
        // last.
        scale = getResources().getDisplayMetrics().density;
        setContentView(R.layout.activity_billing_a);
        source = getIntent().getStringExtra("input_key_enter_from_function");
        templateType = getIntent().getStringExtra("input_key_enter_from_template_cate");
        binding = new Binding();
        binding.purchaseButton = findViewById(R.id.billing_purchase_btn);
        binding.restoreButton = findViewById(R.id.billing_restore_btn);
        binding.closeButton = findViewById(R.id.billing_close_btn);
        binding.weeklyOption = findViewById(R.id.billing_option_first);
        binding.yearlyOption = findViewById(R.id.billing_option_second);
        binding.lifetimeOption = findViewById(R.id.billing_option_third);
        binding.ticketButton = findViewById(R.id.billing_ticket_btn);
        BillingClickListener listener = new BillingClickListener(this);
        // All seven controls share the one listener, which receives this activity and so can reach
        // the selection and selectOption.
        for (View v : new View[]{binding.purchaseButton, binding.restoreButton, binding.closeButton,
                binding.weeklyOption, binding.yearlyOption, binding.lifetimeOption, binding.ticketButton}) {
            v.setOnClickListener(listener);
        }
        videoView = findViewById(R.id.billing_video);
        videoView.setOnPreparedListener(MediaPreparedListener.PREPARED_A);
        videoView.setOnCompletionListener(MediaCompletionListener.BILLING_A_LOOP);
        videoView.setOnErrorListener(new MediaErrorListener(this, 0));
        // Applies the default yearly choice so the option views match selectedOption from the
        // start.
        selectOption(selectedOption);
    }

    /**
     * For 0 to 2 exactly one option view is marked selected; any other value is still stored but
     * clears all three.
     */
    public final void selectOption(int option) {
        selectedOption = option;
        binding.weeklyOption.setSelected(option == 0);
        binding.yearlyOption.setSelected(option == 1);
        binding.lifetimeOption.setSelected(option == 2);
    }

    /**
     * A result that leaves the user without membership keeps the screen open; msg is not read.
     */
    @Override
    public void onPurchaseResult(String msg) {
        // The screen closes once the purchase made the user a member.
        if (VipStore.vip) {
            finish();
        }
    }
}
