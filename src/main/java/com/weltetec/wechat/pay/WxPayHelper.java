/*
 * Runs a WeChat payment: purchaseOrSub checks that WeChat is available, records the goods id and
 * posts an order request to the app's server. The response's data field is decrypted and parsed
 * into payment parameters, which are sent as a PayReq through the shared WeChat API. Outcomes go
 * to the PayListener set with setIWxPay, cast to GoodsQueryCallback: each failure stage calls
 * notifyPurchaseFail with its own negative code, and the onWxPay methods forward cancel or success
 * to the pay record manager's PurchaseCallback. Without setIWxPay first, no outcome is reported.
 */
package com.weltetec.wechat.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.net.PayListener;
import app.payment.callback.PurchaseCallback;
import app.pay.GoodsQueryCallback;
import app.speed.update.ClipSpeedUpdater;
import app.speed.update.ToastUtils;
import app.net.HttpClient;

import com.accarunit.slowmotion.cn.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

import json.JsonUtil;

import crypto.CryptoUtil;

import gammamath.Strings;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import share.wechat.WxApiManager;

public class WxPayHelper {

    public static final int WXPAY = 0;
    private static final String TAG = "WxPayHelper";

    private PayListener iWxPay;
    /**
     * Set only once WeChat is found available, and used as the id in every later result, so
     * results refer to the latest purchase started.
     */
    private String curPurchaseId;


    public void onWxPayCancel(){
        // Nothing happens if either the pay listener or its purchase callback is null.
        if (iWxPay != null){
            PurchaseCallback callback = ((GoodsQueryCallback) iWxPay).payRecordManager.listener;
            if (callback != null){
                callback.onPurchaseCancel();
            }
        }
    }

    public void onWxPaySuccessed(){
        if (iWxPay != null){
            PurchaseCallback callback = ((GoodsQueryCallback) iWxPay).payRecordManager.listener;
            if (callback != null){
                // Success is reported with code 0.
                callback.onPurchaseSuccess(curPurchaseId, 0);
            }
        }
    }

    public void onWxPayFailed(){
        // A failed payment result reports -104.
        if (iWxPay != null){
            ((GoodsQueryCallback) iWxPay).notifyPurchaseFail(curPurchaseId, -104);
        }
    }


    public void purchaseOrSub(String goodsId, String deviceCode, String trackId, Activity activity) {
        // WeChat being unavailable shows a toast and reports -101 without contacting the server.
        if (!WxApiManager.Holder.INSTANCE.isWeChatAppAvailable()) {
            ToastUtils.showToast(activity.getString(R.string.un_install_wechat));
            if (iWxPay != null) {
                ((GoodsQueryCallback) iWxPay).notifyPurchaseFail(curPurchaseId, -101);
            }
            return;
        }
        curPurchaseId = goodsId;
        orderToGzyServer(goodsId, deviceCode, trackId);
    }

    private void orderToGzyServer(String goodsId, String deviceCode, String trackId) {
        WxOrderRequest wxOrderRequest = new WxOrderRequest();
        wxOrderRequest.deviceCode = deviceCode;
        wxOrderRequest.goodsId = goodsId;
        // An empty trackId is sent as null rather than as an empty string.
        wxOrderRequest.unionId = TextUtils.isEmpty(trackId) ? null : trackId;
        // Callbacks run on OkHttp's worker thread, not the caller's.
        HttpClient.Holder.INSTANCE.postJson("order/wx", wxOrderRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure and a non-success HTTP status both report -102.
                if (iWxPay != null) {
                    ((GoodsQueryCallback) iWxPay).notifyPurchaseFail(curPurchaseId, -102);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (!response.isSuccessful()) {
                    if (iWxPay != null) {
                        ((GoodsQueryCallback) iWxPay).notifyPurchaseFail(curPurchaseId, -102);
                    }
                    return;
                }
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // The order proceeds only when resultCode is present and 0; any other
                        // value reports -102 and shows the code in a toast.
                        if (jsonObject.has("resultCode") && jsonObject.getInt("resultCode") == 0) {
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                // A null body, empty data, empty decrypted text or a thrown
                                // exception ends here without telling the listener.
                                if (!TextUtils.isEmpty(data)) {
                                    // The order payload arrives encrypted
                                    String decrypt = CryptoUtil.decrypt(data, ClipSpeedUpdater.KEY);
                                    if (!TextUtils.isEmpty(decrypt)) {
                                        WxOrderResponse wxOrderResponse = JsonUtil.fromJson(decrypt, WxOrderResponse.class);
                                        if (wxOrderResponse != null) {
                                            orderToWeChatServer(wxOrderResponse);
                                        } else {
                                            // A null parse result shows a toast only; the listener
                                            // is not told.
                                            ToastUtils.showToast("订单错误");
                                        }
                                    }
                                }
                            }
                        } else {
                            if (iWxPay != null) {
                                ((GoodsQueryCallback) iWxPay).notifyPurchaseFail(curPurchaseId, -102);
                            }
                            ToastUtils.showToast("订单错误:" + jsonObject.getInt("resultCode"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void orderToWeChatServer(WxOrderResponse wxOrderResponse) {
        try {
            // Every payment field except appId and extData is copied unchanged from the server's
            // decrypted response.
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = wxOrderResponse.partnerId;
            req.prepayId = wxOrderResponse.prepayId;
            req.nonceStr = wxOrderResponse.nonceStr;
            req.timeStamp = wxOrderResponse.timeStamp;
            req.packageValue = wxOrderResponse.packageValue;
            req.sign = wxOrderResponse.sign;
            req.extData = "garlator data";
            // sendReq hands the request to WeChat; the payment result comes back later through the
            // onWxPay methods, not from this call.
            WxApiManager.Holder.INSTANCE.getApi().sendReq(req);
            Log.e(TAG, "orderToW appId: " + req.appId + "\npartnerId: " + req.partnerId + "\n" + "timeStamp: " + req.timeStamp + "\n" + "packageValue: " + req.packageValue);
        } catch (Exception e) {
            // If building or sending the request throws, the message is toasted and -103 is
            // reported.
            ToastUtils.showToast(Strings.of("异常：").append(e.getMessage()).toString());
            if (iWxPay != null) {
                ((GoodsQueryCallback) iWxPay).notifyPurchaseFail(curPurchaseId, -103);
            }
        }
    }



    public void setIWxPay(PayListener iWxPay) {
        this.iWxPay = iWxPay;
    }

}
