/*
 * Builds group C's paywall from the goods catalog instead of fixed plan ids: the catalog's goods
 * fill a horizontal list whose adapter reports selections through a CallbackRouter. Five controls
 * share one ClickHandler, and the two tip views are only looked up here. A video plays behind, and
 * a purchase result that makes the user a member closes the screen.
 */
package com.weltetec.garlator.activity.billing;

import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.domesticpay.bean.PayGoodsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.billing.BillingActivity;
import app.billing.BillingCCompletionListener;
import app.billing.BillingCDialogCallback;
import app.billing.BillingCDismissListener;
import app.billing.BillingCErrorListener;
import app.billing.BillingCPreparedListener;
import app.callbacks.CallbackRouter;
import app.dialog.TicketSuccessDialog;
import app.dialog.UseTicketConfirmDialog;
import app.pay.goods.GoodsAdapter;
import app.tasks.ClickHandler;
import app.vip.GoodsCatalog;
import app.vip.VipStore;

/**
 * Billing screen of group C: the goods of the catalog in a list over a looping video, paid by
 * WeChat (primary button) or Alipay (secondary button).
 */
public class BillingCActivity extends BillingActivity {
    /**
     * Static, so its value is shared by all instances; nothing in this class writes it.
     */
    public static int state;
    public static final int DEFAULT_TYPE = 0;

    public Binding binding;
    public VideoView videoView;
    public GoodsAdapter adapter;

    public UseTicketConfirmDialog ticketDialog;
    public UseTicketConfirmDialog.UseTicketListener ticketListener = new BillingCDialogCallback(this);
    public TicketSuccessDialog ticketSuccessDialog;
    public TicketSuccessDialog.TicketSuccessListener ticketSuccessListener = new BillingCDismissListener(this);

    public static final class Binding {
        /**
         * The two tip views are not in the click loop below; onCreate only looks them up.
         */
        public View primaryPurchaseButton, secondaryPurchaseButton, purchaseButton, closeButton, ticketButton, nonSubscribeView, subscribeView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_c);
        binding = new Binding();
        binding.primaryPurchaseButton = findViewById(R.id.billing_purchase_btn);
        binding.secondaryPurchaseButton = findViewById(R.id.billing_purchase_second_btn);
        binding.purchaseButton = findViewById(R.id.billing_restore_btn);
        binding.closeButton = findViewById(R.id.billing_close_btn);
        binding.ticketButton = findViewById(R.id.billing_ticket_btn);
        binding.subscribeView = findViewById(R.id.billing_subscribe_tip);
        binding.nonSubscribeView = findViewById(R.id.billing_non_subscribe_tip);
        ClickHandler listener = new ClickHandler(this, 2);
        for (View v : new View[]{binding.primaryPurchaseButton, binding.secondaryPurchaseButton, binding.purchaseButton,
                binding.closeButton, binding.ticketButton}) {
            v.setOnClickListener(listener);
        }
        // The catalog's map is keyed by goods id.
        List<PayGoodsInfo> goods = new ArrayList<>();
        // The list order follows the map's iteration order. Copying each key into goodsId writes
        // to the catalog's own objects, because the list holds the same references, so later
        // readers of the catalog see the id as well.
        for (Map.Entry<String, PayGoodsInfo> entry : GoodsCatalog.Holder.INSTANCE.getGoods().entrySet()) {
            entry.getValue().goodsId = entry.getKey();
            goods.add(entry.getValue());
        }
        // The adapter gets this activity and the list built above; an empty catalog gives an empty
        // list.
        adapter = new GoodsAdapter(this, goods);
        adapter.selectionListener = new CallbackRouter(this, 0);
        RecyclerView goodsList = findViewById(R.id.billing_goods_list);
        // Horizontal and not reversed, so the catalog's first goods appear at the start.
        goodsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        goodsList.setAdapter(adapter);
        videoView = findViewById(R.id.billing_video);
        videoView.setOnPreparedListener(BillingCPreparedListener.PREPARED_INSTANCE);
        videoView.setOnCompletionListener(BillingCCompletionListener.COMPLETION_INSTANCE);
        // Unlike groups A and B, this error listener takes only the activity and no code.
        videoView.setOnErrorListener(new BillingCErrorListener(this));
    }

    /**
     * msg is not read; without membership the screen stays open.
     */
    @Override
    public void onPurchaseResult(String msg) {
        if (VipStore.vip) {
            finish();
        }
    }
}
