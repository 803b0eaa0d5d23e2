/*
 * Coordinates WeChat and Alipay purchasing and WeChat login through one shared instance from
 * getInstance. init registers this object as the listener of PayRecordManager, sets up the WeChat
 * API and the pay and login helpers, then starts fetching server time, goods and purchase records.
 * Answers come back through the PurchaseCallback and WxLoginCallback methods, some of which update
 * VipStore, its MMKV store and GoodsCatalog and pass PurchaseTag, WxLoginEvent or WxLogoutEvent
 * objects to App.eventBusDef().g. billingCb decides whether purchase and goods results are
 * applied, while queryPurchaseCb is a single pending caller that is told once and then cleared.
 */
package com.weltetec.garlator.manager.wechatpay;

import app.payment.callback.PurchaseCallback;
import app.payment.callback.WxLoginCallback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.alipay.AliPayCallback;
import app.alipay.AliPayHelper;
import app.billing.PurchaseTag;
import app.confirm.ConfirmCallback;
import login.WxLoginEvent;
import login.WxLogoutEvent;
import app.net.HttpClient;
import app.pay.PayResultCallback;
import app.pay.GoodsQueryCallback;
import app.pay.PayRecordManager;
import app.pay.WxLoginListenerAdapter;
import app.pay.WxLoginManager;
import app.thumb.DateFormats;
import app.vip.VipListener;
import app.vip.GoodsCatalog;
import app.vip.VipStore;
import share.wechat.WxApiManager;
import share.wechat.WxHelperHolder;

import com.weltetec.alipay.bean.ALiPayOrderRequest;
import com.weltetec.domesticpay.bean.PayGoodsInfo;
import com.weltetec.domesticpay.bean.PayGoodsRequest;
import com.weltetec.domesticpay.bean.PayItem;
import com.weltetec.domesticpay.bean.PayRecordResponse;
import com.weltetec.domesticpay.covert.WxGiftRequest;
import com.weltetec.garlator.App;
import com.weltetec.garlator.manager.cartoon.server.PostMan;
import com.weltetec.wechat.login.WxDataManager;
import com.weltetec.wechat.pay.WxPayHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class WxBillingManager implements PurchaseCallback, WxLoginCallback {

    private static final String TAG = "WxBillingManager";
    /**
     * The instance is created when getInstance first touches this holder.
     */
    public static class Singleton {
        private final static WxBillingManager instance = new WxBillingManager();

        private Singleton() {
        }
    }

    private void WxBillingManager(){

    }

    public static WxBillingManager getInstance(){
        return Singleton.instance;
    }

    /**
     * The shown code only tests it for null: when null, purchase records and goods details are not
     * applied.
     */
    private VipListener  billingCb;

    /**
     * Only one caller can wait at a time, so a second queryPurchase(callback) before the first
     * answer replaces the earlier caller, which then never hears back.
     */
    private QueryPurchaseCallback queryPurchaseCb;

    /**
     * 设置 {@link #billingCb}，因为{@link VipStore}也实现了
     */
    public void setBillingCb(VipListener cb) {
        billingCb = cb;
    }


    @Override
    public void onPurchaseSuccess(String orderId, int buyPrice) {
        // Purchase results reach other code only through the PurchaseTag given to
        // App.eventBusDef().g.
        App.eventBusDef().g(new PurchaseTag(1,
                orderId));
        if (null != billingCb) {

        }
    }

    @Override
    public void onPurchaseCancel() {
        App.eventBusDef().g(new PurchaseTag(7,
                ""));
        if (null != billingCb) {

        }
    }

    @Override
    public void onPurchaseFail(String error_code, int pay_method) {
        // The failure tag carries the error code and the pay method that failed.
        App.eventBusDef().g(new PurchaseTag(error_code,
                pay_method));
    }

    /**
     * 开始获取服务器时间
     */
    public void getServerTime() {
        // The request goes through PostMan's client but not PostMan.post, so it is a GET without
        // the token headers.
        PostMan postMan = PostMan.InstanceHolder.instance;
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 失败时保留原有时间
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Starts from the device clock, so a missing body, a missing "data" key or bad
                // JSON still stores local time, unlike a network failure.
                long serverTime = System.currentTimeMillis();
                if (response.body() != null) {
                    // string() reads the whole body and may only be called once.
                    String jsonStr = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        if (jsonObject.has("data")) {
                            // For a body of {"data":12345} this gives 12345, and a non-numeric
                            // value throws JSONException, which keeps the device time.
                            serverTime = jsonObject.getLong("data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                DateFormats.startTimeMillis = serverTime;
            }
        };
        Request.Builder request = new Request.Builder();
        request.url("https://multiservice.api.example/time?");
        postMan.client.newCall(request.build()).enqueue(callback);
    }

    /**
     * 初始化 Bill Manager，开始检查购买状态和同步服务器时间
     */
    public void init(Context context) {

        PayRecordManager manager = PayRecordManager.Holder.instance;

        // Set before any query starts, so record and goods answers are routed back to this object.
        manager.listener = this;
        WxApiManager apiManager = WxApiManager.Holder.INSTANCE;
        apiManager.context = context;
        // The WeChat API object is created once, while later init calls still replace its context.
        if (apiManager.api == null) {
            apiManager.api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }

        WxHelperHolder helperHolder = WxHelperHolder.Holder.instance;
        // The chained assignment makes the helper holder and the local variable share the
        // manager's WeChat pay helper.
        WxPayHelper helper = helperHolder.payHelper = manager.wxPayHelper;
        // This one callback gets results from both the WeChat pay helper and the Alipay helper.
        GoodsQueryCallback callback = new GoodsQueryCallback(manager);
        helper.setIWxPay(callback);

        manager.aliPayHelper.listener = callback;

        WxLoginManager loginManager = WxLoginManager.SingletonHolder.instance;
        // 登录模块同样依赖微信 API
        apiManager.context = context;
        if (apiManager.api == null) {
            apiManager.api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }
        helperHolder.loginHelper = loginManager.loginHelper;
        WxDataManager.getInstance().init(context);
        // Login results come back to the onWxLogin and onWxLogout methods through an adapter built
        // around this manager.
        loginManager.loginHelper.init(context, new WxLoginListenerAdapter(this));

        // init returns after starting these three fetches, and their answers arrive later through
        // callbacks.
        getServerTime();
        getGoodsInfo();
        queryPurchase();
    }

    /**
     * 查询购买状态回调接口
     */
    public interface QueryPurchaseCallback {
        /**
         * 查询订单异常错误时调用
         */
        void onQueryPurchaseFailed();

        /**
         * 查询到订单状态后调用
         */
        void onQueryPurchaseFinished(PayRecordResponse records);
    }

    @Override
    public void onQueryPurchaseFinished(PayRecordResponse records) {
        // Without billingCb the VIP and agreement sync is skipped, but queryPurchaseCb is still
        // told below.
        if (null != billingCb) {
            //同步购买信息
            boolean vip = false;
            long vipTime = -1;
            List<PayItem> itemList = records.record;
            if (itemList != null && !itemList.isEmpty()) {
                // setVipState runs once per "vip" item in list order, so items expiring at 100 and
                // then 200 give calls with 100 and then 200.
                for (PayItem vipItem : itemList) {
                    if("vip".equals(vipItem.item)) {
                        vip = true;
                        vipTime = vipItem.expiredTime;
                        VipStore.setVipState(vip, vipTime);
                    }
                }
            }
            // A null or empty list, or one without a "vip" item, stores false with expiry -1.
            if (!vip) {
                VipStore.setVipState(vip, vipTime);
            }

            MMKV mmkv = VipStore.mmkv;
            if (mmkv != null) {
                // Without an agreement every key is overwritten with null, -1 or "", so values
                // from an earlier agreement do not linger.
                if (records.aliAgreement != null) {
                    mmkv.encode("ALI_AGREEMENT_GOOD_ID", records.aliAgreement.goods.goodsId);
                    mmkv.encode("ALI_AGREEMENT_EXPIRED_TIME", records.aliAgreement.gmtExecute);
                    mmkv.encode("ALI_AGREEMENT_PERIOD_TYPE", records.aliAgreement.periodRules.periodType.toString());
                    mmkv.encode("ALI_AGREEMENT_PERIOD", records.aliAgreement.periodRules.period);
                } else {
                    mmkv.encode("ALI_AGREEMENT_GOOD_ID", null);
                    mmkv.encode("ALI_AGREEMENT_EXPIRED_TIME", -1);
                    mmkv.encode("ALI_AGREEMENT_PERIOD_TYPE", "");
                    mmkv.encode("ALI_AGREEMENT_PERIOD", -1);
                }
            }

            // Sent only after the VIP and agreement state have been stored.
            PurchaseTag tag = new PurchaseTag(0, null);
            App.eventBusDef().g(tag);
        }

        if(null != queryPurchaseCb) {
            // The pending caller is cleared after one call, so it hears at most once.
            queryPurchaseCb.onQueryPurchaseFinished(records);
            queryPurchaseCb = null;
        }
    }

    /**
     * 获取商品信息
     */
    public void getGoodsInfo() {
        PayRecordManager manager = PayRecordManager.Holder.instance;
        PayGoodsRequest request = new PayGoodsRequest();
        // The request carries the current time in milliseconds.
        request.time = System.currentTimeMillis();
        // The answer goes to a new GoodsQueryCallback on the shared manager, not to the one set up
        // in init.
        HttpClient.Holder.INSTANCE.postJson("goods", request, new GoodsQueryCallback(manager));
    }

    @Override
    public void onQueryPurchaseFailed() {
        if (null != billingCb) {

        }
        if(null != queryPurchaseCb) {
            queryPurchaseCb.onQueryPurchaseFailed();
            queryPurchaseCb = null;
        }
    }

    @Override
    public void onQueryGoodDetailFinished(Map<String, PayGoodsInfo> map) {
        if (null != billingCb) {
            // Replaces the catalog's goods map before both tags are sent.
            GoodsCatalog.Holder.INSTANCE.overrideGoods = map;
            App.eventBusDef().g(new PurchaseTag(4, ""));
            App.eventBusDef().g(new PurchaseTag(5, ""));
        }
    }

    /**
     * 根据商品ID前往购买
     *
     * @param goodsId    支付宝或者微信商品ID
     * @param payMethod 支付渠道（0 微信，1 支付宝）
     * @param activity {@link Activity}
     */
    public void purchaseGood(String goodsId, int payMethod, Activity activity) {
        PayRecordManager manager = PayRecordManager.Holder.instance;
        String uuid = WxDataManager.getInstance().getUserUUID();
        String wxId = WxDataManager.getInstance().getUserWeixinUnionId();
        // Alipay path: posts to "order/ali", and the answer goes to an AliPayCallback holding the
        // helper and the activity.
        if (payMethod == 1) {
            AliPayHelper aliPayHelper = manager.aliPayHelper;
            aliPayHelper.orderId = goodsId;
            ALiPayOrderRequest request = new ALiPayOrderRequest();
            request.deviceCode = uuid;
            request.goodsId = goodsId;
            // An empty union id is sent as null, so "" becomes null.
            request.unionId = TextUtils.isEmpty(wxId) ? null : wxId;
            HttpClient.Holder.INSTANCE.postJson("order/ali", request,
                    new AliPayCallback(aliPayHelper, activity));
        } else {
            if (payMethod == 0) {
                // The WeChat path passes the union id unchanged, even when it is empty.
                manager.wxPayHelper.purchaseOrSub(goodsId, uuid, wxId, activity);
            } else {
                // Any other payMethod, such as 2, throws, because only 0 (WeChat) and 1 (Alipay)
                // are handled.
                throw new RuntimeException("暂时只支持微信和支付宝两种支付方式");
            }
        }
    }

    /**
     * 查询服务器购买状态
     */
    public void queryPurchase() {
        // Clears any caller left by queryPurchase(callback), so this answer is not reported to it.
        queryPurchaseCb = null;
        PayRecordManager.Holder.instance.queryPayRecord();
    }

    /**
     * 查询服务器购买状态
     *
     * @param callback 通过 {@link QueryPurchaseCallback#onQueryPurchaseFinished(PayRecordResponse)} 和
     *                 {@link QueryPurchaseCallback#onQueryPurchaseFailed()} 返回查询结果
     */
    public void queryPurchase(QueryPurchaseCallback callback) {
        queryPurchaseCb = callback;
        PayRecordManager.Holder.instance.queryPayRecord();
    }

    /**
     * 用于恢复购买
     */
    public void restore(QueryPurchaseCallback callback) {
        // Restoring is the same server record query, told to the given callback.
        queryPurchase(callback);
    }

    /**
     * 用于处理兑换码
     */
    public void giftCodeForPro(String code, ConfirmCallback cb) {
        WxGiftRequest request = new WxGiftRequest(
                WxDataManager.getInstance().getUserUUID(),
                WxDataManager.getInstance().getUserWeixinUnionId(),
                code);
        // The outcome of redeeming the code reaches cb through a PayResultCallback.
        HttpClient.Holder.INSTANCE.postJson("gift", request, new PayResultCallback(cb));
    }

    /**
     * 获取微信登录，wxLogin
     */
    public void wxLogin(boolean silent, int pay_method) {
        // silent and pay_method are passed through and come back in onWxLoginSuccess or
        // onWxLoginFail.
        WxLoginManager.SingletonHolder.instance.loginHelper.loginRequest(silent, pay_method);
    }

    /**
     * 获取微信登出 wxLogout
     */
    public void wxLogout() {
        WxLoginManager.SingletonHolder.instance.loginHelper.weixinLogOut();
    }

    @Override
    public void onWxLoginSuccess(boolean silent, int pay_method, List<String> openIds) {
        // The event carries the pay method and open ids from the login.
        App.eventBusDef().g(new WxLoginEvent(pay_method,
                openIds));
    }

    @Override
    public void onWxLogoutFail() {
        // Logout failure sends 1 and success sends 0.
        App.eventBusDef().g(new WxLogoutEvent(
               1));
    }

    @Override
    public void onWxLogoutSuccess() {
        App.eventBusDef().g(new WxLogoutEvent(
                0));
    }

    @Override
    public void onWxLoginFail(boolean silent) {
        // A failed login sends an event built with no arguments.
        App.eventBusDef().g(new WxLoginEvent());
    }
}
