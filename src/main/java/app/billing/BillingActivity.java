/*
 * Base screen for WeChat Pay purchases and purchase restores. startPurchase records the goods id
 * and sets paying. A billing event of kind 1, 2 or 7 clears that flag; while it is still set, each
 * resume runs a purchase query. restorePurchase hands its flags to a RestoreQueryCallback, whose
 * runnables later clear the wait screen and choose a follow-up dialog. Login dialogs set
 * loginPending before a WeChat login, and a successful login event then restores with that value
 * as every flag.
 */
package app.billing;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.domesticpay.bean.PayGoodsInfo;
import com.weltetec.domesticpay.bean.PayRecordResponse;
import com.weltetec.garlator.App;
import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

import app.actions.DialogActions;
import app.dialog.BindingDialog;
import app.dialog.PurchaseSuccessDialog;
import app.dialog.RefillSuccessDialog;
import app.dialog.RestoreFailedDialog;
import app.dialog.RestoreSuccessDialog;
import login.WxLoginEvent;
import app.tasks.BaseActivity;
import app.thumb.ThreadUtils;
import app.thumb.ToastUtils;
import app.vip.GoodsCatalog;
import app.vip.VipStore;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BillingActivity extends BaseActivity {
    public final static int NO_ERROR = 0;
    /**
     * Last goods id passed to startPurchase; onResume reports it after its purchase query
     * finishes.
     */
    public String goodsId;
    /**
     * Within this class only onReceiveBillingEvent clears it, so every resume repeats the purchase
     * query until a kind 1, 2 or 7 event arrives.
     */
    public volatile boolean paying;
    /**
     * Used as all three restore flags after a successful WeChat login: true shows the wait screen
     * and result dialogs, false restores with no UI.
     */
    public boolean loginPending = false;

    /**
     * Cached per activity by showWaitDialog and reused with new text and listener on each call.
     */
    public RestoreFailedDialog waitDialog;
    public RestoreSuccessDialog tipDialog;

    public abstract void onPurchaseResult(String msg);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!App.eventBusDef().f(this)){
            App.eventBusDef().k(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (App.eventBusDef().f(this)){
            App.eventBusDef().m(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: " + paying);
        // Reaching here with paying still set means no billing event has settled the payment. The
        // response is not inspected: goodsId is reported once the query finishes, and a failed
        // query only logs.
        if (paying) {
            WxBillingManager.getInstance().queryPurchase(new WxBillingManager.QueryPurchaseCallback() {
                @Override
                public void onQueryPurchaseFinished(PayRecordResponse payRecordResponse) {
                    Log.e(TAG, "onQueryPurchaseFinished: " + VipStore.vip + "  " + payRecordResponse.toString());
                    ThreadUtils.post(() -> {
                        onPurchaseResult(goodsId);
                    });
                }

                @Override
                public void onQueryPurchaseFailed() {
                    Log.e(TAG, "onQueryPurchaseFailed: ");
                }
            });
        }
    }

    /*~  监听微信登录结果事件  ~*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinLogin(WxLoginEvent event) {
        // Result 0 restores with loginPending as every flag and request code 2; result 1 shows a
        // toast; any other result is ignored.
        if (event.result == 0) {
            restorePurchase(loginPending, loginPending, loginPending, 2);
        } else if (event.result == 1) {
            ToastUtils.showShortToast("登录失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag purchaseTag) {
        // Kinds 1, 2 and 7 end the pending payment, so a later onResume skips the purchase query.
        switch (purchaseTag.kind) {
            case 1:
            case 2:
            case 7:
                Log.e(TAG, "onReceiveBillingEvent: " + paying);
                paying = false;
                break;
        }
        // Kind 1 re-queries purchases and reports the event's label; kinds 2 and 7 warn of an
        // unpaid order unless count is -105.
        if (purchaseTag.kind == 1) {
            WxBillingManager.getInstance().queryPurchase();
            onPurchaseResult(purchaseTag.label);
        }
        else if (purchaseTag.kind == 7 || purchaseTag.kind == 2) {
            if (purchaseTag.count != -105) {
                ToastUtils.showShortToast("未成功支付");
            }
        }
    }

    /**
     * Returns the dialog unshown, so callers call show(). The stored texts are always set, but
     * each TextView is updated only if it already exists. The listener is replaced on every call,
     * so the run action belongs to the latest caller.
     */
    public static RestoreFailedDialog showWaitDialog(BillingActivity activity, Runnable run, String message, String button) {
        if (activity.waitDialog == null) {
            activity.waitDialog = new RestoreFailedDialog(activity);
        }
        RestoreFailedDialog dialog = activity.waitDialog;
        dialog.weChatSignInText = button;
        TextView signInView = dialog.weChatSignInTV;
        if (signInView != null) {
            signInView.setText(button);
        }
        dialog.messageText = message;
        TextView messageView = dialog.messageTV;
        if (messageView != null) {
            messageView.setText(message);
        }
        dialog.listener = new WaitDialogCallback(run);
        return dialog;
    }

    /**
     * An id missing from the goods catalog shows nothing. Subscription goods get a refill dialog
     * wired to SubscribeDialogListener; other goods get a purchase dialog.
     */
    public final void showPurchaseDialog(String skuId) {
        PayGoodsInfo goodsInfo = (PayGoodsInfo) GoodsCatalog.Holder.INSTANCE.getGoods().get(skuId);
        if (goodsInfo == null) {
            return;
        }
        if (goodsInfo.subscribe) {
            RefillSuccessDialog refillDialog = new RefillSuccessDialog(this);
            refillDialog.show();
            refillDialog.listener = new SubscribeDialogListener(this);
        } else {
            PurchaseSuccessDialog dialog = new PurchaseSuccessDialog(this);
            dialog.show();
            dialog.listener = new PurchaseDialogListener(this);
        }
    }

    /**
     * retrieve selects the refill hint instead of the plain bindings hint.
     */
    public static void showBindingsDialog(BillingActivity activity, boolean retrieve) {
        BindingDialog bindingDialog = new BindingDialog(activity);
        bindingDialog.hint = retrieve ?
                activity.getString(R.string.refill_exchange_bindings_hint) :
                activity.getString(R.string.exchange_bindings_hint);
        bindingDialog.show();
        bindingDialog.listener = new BindingsDialogListener(activity);
    }

    /**
     * Created once per activity, and its callback is set only at creation.
     */
    public static void showTipDialog(BillingActivity activity) {
        if (activity.tipDialog == null) {
            activity.tipDialog = new RestoreSuccessDialog(activity);
            activity.tipDialog.callback = DialogActions.DEAL;
        }
        activity.tipDialog.show();
    }

    public final void startPurchase(String id, boolean flag) {
        goodsId = id;
        paying = true;
        Log.e(TAG, "pay:isPaying:  " + paying);
        // A flag of true reaches purchaseGood as 0, and false as 1.
        WxBillingManager.getInstance().purchaseGood(goodsId, flag ? 0 : 1, this);
    }

    /**
     * The result runnables turn the wait screen off only when this same showWaitScreen value is
     * true, so turning it on and off stays paired.
     */
    public final void restorePurchase(boolean showWaitScreen, boolean checkRecord, boolean forceLogin, int requestCode) {
        if (showWaitScreen) {
            setWaitScreen(true);
        }
        WxBillingManager.getInstance().restore(new RestoreQueryCallback(this, showWaitScreen, checkRecord, requestCode, forceLogin));
    }

}
