/*
 * Queries the purchase record of the current WeChat user and reports it to one shared
 * PurchaseCallback. queryPayRecord fills a request from WxDataManager, posts it to the "record"
 * endpoint through HttpClient, then decrypts and parses the reply in the callback. Each reply ends
 * in one call to the listener when it is set: onQueryPurchaseFinished for a parsed record,
 * onQueryPurchaseFailed otherwise.
 */
package app.pay;

import android.text.TextUtils;

import com.weltetec.domesticpay.bean.PayRecordRequest;
import com.weltetec.domesticpay.bean.PayRecordResponse;
import com.weltetec.wechat.login.WxDataManager;
import com.weltetec.wechat.pay.WxPayHelper;

import app.alipay.AliPayHelper;
import app.net.HttpClient;
import app.payment.callback.PurchaseCallback;
import app.speed.update.ClipSpeedUpdater;

import crypto.CryptoUtil;
import json.JsonUtil;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONObject;

/**
 * Single shared instance, reached through Holder.
 */
public final class PayRecordManager {

    public static final class Holder {
        /**
         * Created when Holder is first used, and the JVM runs that class initialization
         * once.
         */
        public static PayRecordManager instance = new PayRecordManager();
    }

    /**
     * Read when the reply arrives, not when the query starts, so the outcome reaches whichever
     * callback is set then; null drops it.
     */
    public PurchaseCallback listener;

    public WxPayHelper wxPayHelper = new WxPayHelper();

    public AliPayHelper aliPayHelper = new AliPayHelper();

    /**
     * 查询购买记录
     */
    public final void queryPayRecord() {
        PayRecordRequest payRecordRequest = new PayRecordRequest();
        // Values are taken from WxDataManager at call time and sent as they are, with no null
        // checks.
        payRecordRequest.deviceCode = WxDataManager.getInstance().getUserUUID();
        payRecordRequest.unionId = WxDataManager.getInstance().getUserWeixinUnionId();
        HttpClient.Holder.INSTANCE.postJson("record", payRecordRequest, new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                PurchaseCallback purchaseCallback = listener;
                if (purchaseCallback != null) {
                    purchaseCallback.onQueryPurchaseFailed();
                }
            }

            @Override
            public final void onResponse(Call call, Response response) {
                // Stays null unless every step succeeds. Example: {"resultCode":1,"data":"x"}
                // fails the resultCode == 0 test, so the null leads to onQueryPurchaseFailed.
                PayRecordResponse payRecordResponse = null;
                try {
                    if (response.body() != null) {
                        JSONObject jo = new JSONObject(response.body().string());
                        if (jo.has("resultCode")) {
                            int resultCode = jo.getInt("resultCode");
                            if (resultCode == 0 && jo.has("data")) {
                                String data = jo.getString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    // Same key that GoodsQueryCallback uses for its data field.
                                    String result = CryptoUtil.decrypt(data, ClipSpeedUpdater.KEY);
                                    if (!TextUtils.isEmpty(result)) {
                                        payRecordResponse = JsonUtil.fromJson(result, PayRecordResponse.class);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Keeps any exception on the failure path below.
                    payRecordResponse = null;
                }
                if (payRecordResponse != null) {
                    PurchaseCallback purchaseCallback = listener;
                    if (purchaseCallback != null) {
                        purchaseCallback.onQueryPurchaseFinished(payRecordResponse);
                    }
                } else {
                    PurchaseCallback purchaseCallback2 = listener;
                    if (purchaseCallback2 != null) {
                        purchaseCallback2.onQueryPurchaseFailed();
                    }
                }
            }
        });
    }
}
