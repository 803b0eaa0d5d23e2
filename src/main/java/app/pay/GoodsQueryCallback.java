/*
 * Handles the goods query reply and hands the decoded goods to the listener held by a
 * PayRecordManager; it also forwards purchase failures there through PayListener. The listener is
 * read from the manager at each callback, so changing or clearing it on the manager affects
 * pending replies, and a null listener drops the result.
 */
package app.pay;

import android.text.TextUtils;

import com.weltetec.domesticpay.bean.WxGoodsResponse;

import app.net.PayListener;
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
 * 查询商品
 */
public final class GoodsQueryCallback implements Callback, PayListener {
    public final PayRecordManager payRecordManager;

    public GoodsQueryCallback(PayRecordManager payRecordManager) {
        this.payRecordManager = payRecordManager;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    /**
     * Only resultCode 0 with a non-empty "data" reaches the listener. The data is decrypted with
     * ClipSpeedUpdater.KEY and parsed as WxGoodsResponse. Any other outcome, including exceptions,
     * ends without a callback.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.body() != null) {
            try {
                // string() reads the whole body; malformed JSON, a non-integer resultCode or a
                // failed decrypt lands in the catch below.
                JSONObject jo = new JSONObject(response.body().string());
                if (jo.has("resultCode")) {
                    int resultCode = jo.getInt("resultCode");
                    if (resultCode == 0 && jo.has("data")) {
                        String data = jo.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            String decryptNew = CryptoUtil.decrypt(data, ClipSpeedUpdater.KEY);
                            if (!TextUtils.isEmpty(decryptNew)) {
                                WxGoodsResponse response1 = JsonUtil.fromJson(decryptNew, WxGoodsResponse.class);
                                // A null from fromJson also ends without a callback.
                                if (response1 != null) {
                                    PurchaseCallback purchaseListener = this.payRecordManager.listener;
                                    if (purchaseListener != null) {
                                        purchaseListener.onQueryGoodDetailFinished(response1.goods);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyPurchaseFail(String msg, int resultCode) {
        PurchaseCallback purchaseListener = this.payRecordManager.listener;
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFail(msg, resultCode);
        }
    }
}
