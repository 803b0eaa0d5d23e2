package com.weltetec.garlator.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

import app.dialog.FullImagePreviewDialog;
import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.tasks.ClickHandler;
import app.tasks.RefillPurchaseCallback;
import app.vip.VipStore;

/**
 * The settings' renewal page: the renewal's name (extra "REFILL_NAME"), whether it is still
 * active and a guide, shown full screen on tap, to cancelling it. The state is read again from
 * the purchase records when the page opens.
 */
public class RefillManagerActivity extends BaseActivity {
    /** The renewal's name, as the settings show it. */
    public String tag;
    /** Set once the renewal agreement is gone; closing the page then says so. */
    public boolean cancelTip;
    public Bitmap previewBitmap;
    public FullImagePreviewDialog previewDialog;

    private TextView stateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refill_manager);
        tag = getIntent().getStringExtra("REFILL_NAME");
        ((TextView) findViewById(R.id.refillNameTV)).setText(tag);
        stateText = findViewById(R.id.refillStateTV);
        previewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.refill_cancel_guide);
        findViewById(R.id.refillCloseBtn).setOnClickListener(new ClickHandler(this, 0));
        findViewById(R.id.refillGuideIV).setOnClickListener(new ClickDispatcher(this, 0));
        refresh();
        WxBillingManager.getInstance().queryPurchase(new RefillPurchaseCallback(this));
    }

    /** Shows whether the renewal agreement is still in the purchase records. */
    public void refresh() {
        cancelTip = TextUtils.isEmpty(VipStore.getPreferences().getString("ALI_AGREEMENT_PERIOD_TYPE", null));
        stateText.setText(cancelTip ? R.string.refill_state_cancelled : R.string.refill_state_active);
    }
}
