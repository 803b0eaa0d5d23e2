/*
 * Holds the listener and order id for one Alipay purchase and runs the SDK payment for an order
 * string issued by the server. pay calls PayTask.payV2 with the order string, wraps the returned
 * map in PayResult and maps its resultStatus to a callback. "9000" calls
 * onPurchaseSuccess(orderId, 1) on the listener's payRecordManager callback. "5000" reports -105
 * through notifyPurchaseFail, and any other status reports -100.
 */
package app.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.net.PayListener;
import app.pay.GoodsQueryCallback;
import app.payment.callback.PurchaseCallback;

import com.alipay.sdk.app.PayTask;
import com.weltetec.alipay.bean.ALiPayOrderResponse;
import com.weltetec.alipay.bean.PayResult;

import java.util.Map;
import java.util.Objects;

public final class AliPayHelper {
    /**
     * Must be a GoodsQueryCallback when non-null, because pay casts it; when null, the payment
     * outcome is not reported.
     */
    public PayListener listener;
    public String orderId;

    /**
     * 支付宝支付
     */
    public static void pay(AliPayHelper aliPayHelper, ALiPayOrderResponse aliPayOrderResponse, Activity activity) {
        // A null helper throws here, before any payment UI is started.
        Objects.requireNonNull(aliPayHelper);
        String orderInfo = aliPayOrderResponse.orderStr;
        PayTask alipay = new PayTask(activity);

        // Returns only after the payment flow finishes; the map is the raw result that PayResult
        // parses below.
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Log.i("msp", result.toString());
        PayResult payResult = new PayResult(result);

        Log.e("WxPayHelper", "orderToAliPayServer: " + payResult.getResult());
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            if (aliPayHelper.listener != null) {
                // Success needs both the listener and its payRecordManager's PurchaseCallback; if
                // either is null, the success is dropped.
                PurchaseCallback purchaseCallback = ((GoodsQueryCallback) aliPayHelper.listener).payRecordManager.listener;
                if (purchaseCallback != null) {
                    purchaseCallback.onPurchaseSuccess(aliPayHelper.orderId, 1);
                }
            }
        } else {
            // Default failure code for every non-success status; "5000" is the only status mapped
            // to another code.
            int type = -100;
            // 判断resultStatus 为非“9000”则代表可能支付失败
            if ("5000".equals(resultStatus)) {
                type = -105;
            }
            if (aliPayHelper.listener != null) {
                ((GoodsQueryCallback) aliPayHelper.listener).notifyPurchaseFail(aliPayHelper.orderId, type);
            }
        }
    }

}
