/*
 * Receives the results of purchase-record queries, goods-detail lookups and purchase attempts.
 * Success and failure report the order id with an integer purchase type, a failed query or a
 * cancel carries no data, and goods arrive in a map keyed by string.
 */
package app.payment.callback;

import com.weltetec.domesticpay.bean.PayGoodsInfo;
import com.weltetec.domesticpay.bean.PayRecordResponse;

import java.util.Map;

public interface PurchaseCallback {
    void onQueryPurchaseFinished(PayRecordResponse payRecordResponse);

    void onQueryPurchaseFailed();

    void onQueryGoodDetailFinished(Map<String, PayGoodsInfo> goodsMap);

    void onPurchaseSuccess(String orderId, int purchaseType);

    void onPurchaseFail(String orderId, int purchaseType);

    void onPurchaseCancel();
}
