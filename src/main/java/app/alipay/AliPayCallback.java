/*
 * Turns the server's reply to an Alipay order request into a started payment, or into a failure
 * report. The reply must be a 2xx response whose JSON has resultCode 0 and a non-empty "data"
 * field. That field is decrypted with CryptoUtil and ClipSpeedUpdater.KEY and parsed into an
 * ALiPayOrderResponse, which is handed to AliPayHelper.pay. Every other outcome reports failure
 * code -102 through the helper's listener, cast to GoodsQueryCallback.
 */
package app.alipay;

import android.app.Activity;
import android.text.TextUtils;

import app.pay.GoodsQueryCallback;
import app.speed.update.ClipSpeedUpdater;

import com.weltetec.alipay.bean.ALiPayOrderResponse;

import crypto.CryptoUtil;

import json.JsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public final class AliPayCallback implements Callback {
    /**
     * Supplies the listener and orderId used for the failure reports below, and is passed on to
     * AliPayHelper.pay.
     */
    public final AliPayHelper helper;
    public final Activity activity;

    public AliPayCallback(AliPayHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A transport failure reports the same -102 code as a bad reply; with a null listener the
        // failure is dropped silently.
        if (helper.listener != null) {
            ((GoodsQueryCallback) helper.listener).notifyPurchaseFail(helper.orderId, -102);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful() && response.body() != null) {
                String ret = response.body().string();
                JSONObject jsonObject = new JSONObject(ret);
                // All three checks must pass; a non-zero resultCode or a missing "data" key falls
                // through to the failure report at the end.
                if (jsonObject.has("resultCode") && jsonObject.getInt("resultCode") == 0 && jsonObject.has("data")) {
                    String data = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        // 对返回数据进行解密
                        String decrypt = CryptoUtil.decrypt(data, ClipSpeedUpdater.KEY);
                        if (!TextUtils.isEmpty(decrypt)) {
                            ALiPayOrderResponse aliPayOrderResponse = JsonUtil.fromJson(decrypt, ALiPayOrderResponse.class);
                            if (aliPayOrderResponse != null) {
                                AliPayHelper.pay(helper, aliPayOrderResponse, activity);
                                // Returning here skips the -102 report, because AliPayHelper.pay
                                // reports success or failure itself.
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a non-2xx code, a null body, an empty data or decrypted string, a null parse
        // result, or any exception thrown in the try block, including one thrown from
        // AliPayHelper.pay.
        if (helper.listener != null) {
            ((GoodsQueryCallback) helper.listener).notifyPurchaseFail(helper.orderId, -102);
        }
    }
}
