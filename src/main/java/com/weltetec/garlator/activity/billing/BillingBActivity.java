/*
 * Builds group B's paywall: eight controls share one ClickHandler, a video plays behind, and
 * selectedIndex picks a plan id from PLANS. selectPlan turns the selection and the payment method
 * into a startPurchase call, which comes from BillingActivity; a result that makes the user a
 * member closes the screen.
 */
package com.weltetec.garlator.activity.billing;

import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.accarunit.slowmotion.cn.R;

import app.billing.BillingActivity;
import app.billing.BillingBDialogCallback;
import app.billing.BillingBDismissListener;
import app.billing.MediaCompletionListener;
import app.billing.MediaErrorListener;
import app.billing.MediaPreparedListener;
import app.dialog.TicketSuccessDialog;
import app.dialog.UseTicketConfirmDialog;
import app.tasks.ClickHandler;
import app.vip.VipStore;

/**
 * Billing screen of group B: three plans over a looping video, paid by WeChat (primary button) or
 * Alipay (secondary button).
 */
public class BillingBActivity extends BillingActivity {
    /** Display density, set when the screen is created. */
    public static float scale;

    /**
     * Index order matches the plan items: 0 weekly, 1 yearly, 2 lifetime.
     */
    public static final String[] PLANS = {"garlator_weekly_c", "garlator_yearly_c", "garlator_forever_c"};

    public Binding binding;
    public VideoView videoView;
    /**
     * Starts at 1, the yearly plan; it must stay within 0 to 2 for selectPlan to index PLANS.
     */
    public int selectedIndex = 1;

    public UseTicketConfirmDialog ticketDialog;
    public UseTicketConfirmDialog.UseTicketListener ticketListener = new BillingBDialogCallback(this);
    public TicketSuccessDialog ticketSuccessDialog;
    public TicketSuccessDialog.TicketSuccessListener ticketSuccessListener = new BillingBDismissListener(this);

    public static final class Binding {
        public View primaryButton, secondaryButton, purchaseButton, closeButton, firstPlanItem, secondPlanItem, thirdPlanItem, ticketButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scale = getResources().getDisplayMetrics().density;
        setContentView(R.layout.activity_billing_b);
        binding = new Binding();
        binding.primaryButton = findViewById(R.id.billing_purchase_btn);
        binding.secondaryButton = findViewById(R.id.billing_purchase_second_btn);
        // The field named purchaseButton is bound to the restore button view.
        binding.purchaseButton = findViewById(R.id.billing_restore_btn);
        binding.closeButton = findViewById(R.id.billing_close_btn);
        binding.firstPlanItem = findViewById(R.id.billing_option_first);
        binding.secondPlanItem = findViewById(R.id.billing_option_second);
        binding.thirdPlanItem = findViewById(R.id.billing_option_third);
        binding.ticketButton = findViewById(R.id.billing_ticket_btn);
        // One handler, built with this activity and the code 1, serves all eight controls.
        ClickHandler listener = new ClickHandler(this, 1);
        for (View v : new View[]{binding.primaryButton, binding.secondaryButton, binding.purchaseButton, binding.closeButton,
                binding.firstPlanItem, binding.secondPlanItem, binding.thirdPlanItem, binding.ticketButton}) {
            v.setOnClickListener(listener);
        }
        videoView = findViewById(R.id.billing_video);
        videoView.setOnPreparedListener(MediaPreparedListener.PREPARED_B);
        videoView.setOnCompletionListener(MediaCompletionListener.BILLING_B_LOOP);
        videoView.setOnErrorListener(new MediaErrorListener(this, 1));
        selectIndex(selectedIndex);
    }

    /**
     * Stores the index first, then marks at most one plan item selected; 1 selects only the second
     * item.
     */
    public final void selectIndex(int index) {
        selectedIndex = index;
        binding.firstPlanItem.setSelected(index == 0);
        binding.secondPlanItem.setSelected(index == 1);
        binding.thirdPlanItem.setSelected(index == 2);
    }

    /** Buys the selected plan; true pays by WeChat, false by Alipay. */
    public final void selectPlan(boolean weChat) {
        // Example: selectedIndex 1 with weChat true calls startPurchase with garlator_yearly_c and
        // true. An index outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
        startPurchase(PLANS[selectedIndex], weChat);
    }

    /**
     * Without membership the screen stays open for another try; msg is not read.
     */
    @Override
    public void onPurchaseResult(String msg) {
        if (VipStore.vip) {
            finish();
        }
    }
}
