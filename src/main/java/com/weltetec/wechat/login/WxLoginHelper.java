/*
 * Drives WeChat sign-in as a chain of asynchronous calls: loginRequest asks the WeChat app for
 * authorization, the returned code goes to onWxLoginSuccess, which exchanges it for an access
 * token, then fetches the user profile, then posts the device id and union id to the app's own
 * login endpoint. Each step starts the next only on success; a network failure, error payload,
 * missing required field or exception ends the chain with onWxLoginFail when a listener is set.
 * The restore flag and origin position saved by loginRequest are read by the final callbacks, so a
 * new request overwrites them for any chain still running.
 */
package com.weltetec.wechat.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import crypto.CryptoUtil;

import json.JsonUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.net.HttpClient;

import app.speed.update.ClipSpeedUpdater;
import app.speed.update.ToastUtils;

import share.wechat.WxApiManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WxLoginHelper {
    /**
     * Used only to resolve the not-installed message; set by init.
     */
    private Context context;
    /**
     * May be null; every callback is then skipped, so no result is reported.
     */
    private IWxLogin iWxLogin;
    private static final String TAG = "WxLoginHelper";
    /**
     * Set by loginRequest and passed back through every login success or failure callback.
     */
    private boolean isRestore;
    /**
     * Origin position from loginRequest, returned only on success as posi.
     */
    private int comeFrom;
    private String curOrderId;
    private String curPurchaseId;

    /**
     * Must run before loginRequest, which needs the context for its toast.
     */
    public void init(Context context, IWxLogin iWxLogin) {
        this.context = context;
        this.iWxLogin = iWxLogin;
    }

    /**
     * 微信登陆接口
     */
    private void weixinLogin(final String code) {
        // Exchanges the code from the WeChat app for an access token and openid via the
        // authorization_code grant.
        HashMap<String, String> par = new HashMap<>();
        par.put("appid", "YOUR_WECHAT_APP_ID");
        par.put("secret", "YOUR_WECHAT_APP_SECRET");
        par.put("code", code);
        par.put("grant_type", "authorization_code");

        HttpClient.Holder.INSTANCE.getWithParams("https://api.weixin.qq.com/sns/oauth2/access_token", par, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (iWxLogin != null) {
                    iWxLogin.onWxLoginFail(isRestore);
                    Log.e("WXL", "登录失败----" + "weixinLogin");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.body() != null) {
                        String str = response.body().string();
                        JSONObject jsonObject = new JSONObject(str);
                        // A payload carrying errcode counts as an error whatever else it holds;
                        // both access_token and openid are required to continue.
                        if (!jsonObject.has("errcode")) {
                            if (jsonObject.has("access_token") && jsonObject.has("openid")) {
                                // Stores the whole response JSON, not just the token, so readers
                                // of getUserAccessToken must parse it.
                                String access = jsonObject.toString();
                                WxDataManager.getInstance().setUserAccessToken(access);
                                String access_token = jsonObject.getString("access_token");
                                String openid = jsonObject.getString("openid");
                                Log.e("WXL", "登录成功----" + "weixinLogin");
                                loadUserInfo(access_token, openid);
                                // Returning here leaves reporting to loadUserInfo; falling through
                                // means failure.
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a null body, an error payload, absent fields or any exception such as
                // malformed JSON.
                if (iWxLogin != null) {
                    iWxLogin.onWxLoginFail(isRestore);
                }
            }
        });
    }

    /**
     * 加载微信个人信息
     */
    public void loadUserInfo(String accessToken, String openId) {
        // Uses the token and openid from weixinLogin; only a profile carrying unionid proceeds,
        // since the backend binds by union id.
        HashMap<String, String> par = new HashMap<>();
        par.put("access_token", accessToken);
        par.put("openid", openId);

        HttpClient.Holder.INSTANCE.getWithParams("https://api.weixin.qq.com/sns/userinfo", par, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (iWxLogin != null) {
                    iWxLogin.onWxLoginFail(isRestore);
                    Log.e("WXL", "加载用户数据失败");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.body() != null) {
                        String str = response.body().string();
                        JSONObject jsonObject = new JSONObject(str);
                        if (!jsonObject.has("errcode")) {
                            if (jsonObject.has("unionid")) {
                                // The full profile JSON is kept so bindWeixin can store it after a
                                // successful bind.
                                String result = jsonObject.toString();
                                String unionid = jsonObject.getString("unionid");
                                Log.e("WXL", "加载用户数据成功");
                                bindWeixin(result, unionid);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Covers a null body, errcode, missing unionid and parse exceptions.
                if (iWxLogin != null) {
                    iWxLogin.onWxLoginFail(isRestore);
                }
            }
        });
    }

    /**
     * 将微信号与用户信息绑定
     */
    public void bindWeixin(final String userWinxinInfo, final String unionid) {
        // deviceCode comes from the persisted device id, created here on first login if absent.
        WxLoginRequest wxLoginRequest = new WxLoginRequest();
        wxLoginRequest.deviceCode = WxDataManager.getInstance().getUserUUID();
        wxLoginRequest.unionId = unionid;
        Log.e("WXL", "开始绑定用户数据");
        HttpClient.Holder.INSTANCE.postJson("login", wxLoginRequest, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (iWxLogin != null) {
                    iWxLogin.onWxLoginFail(isRestore);
                }
                Log.e("WXL", "绑定用户数据失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("WXL", "绑定用户数据 step1");
                try {
                    if (response.body() != null) {
                        String str = response.body().string();
                        JSONObject jsonObject = new JSONObject(str);
                        Log.e("WXL", "绑定用户数据 step2");
                        List<String> limitGoodsIdList = null;
                        if (jsonObject.has("resultCode")) {
                            if (jsonObject.getInt("resultCode") == 0) {
                                // These are stored before data is decoded, so if decryption or
                                // parsing throws, onWxLoginFail fires with these values already
                                // saved.
                                WxDataManager.getInstance().setUserWeixinInfo(userWinxinInfo);
                                WxDataManager.getInstance().setUserWeixinUnionId(unionid);

                                // data is optional: when it is absent or empty, decrypts to an
                                // empty string, or parses to null, success still reports a null
                                // list.
                                if (jsonObject.has("data")) {
                                    String data = jsonObject.getString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        // data is decrypted with the updater's key; the plain text
                                        // is JSON for WxLoginResponse.
                                        String decryptStr = CryptoUtil.decrypt(data, ClipSpeedUpdater.KEY);
                                        if (!TextUtils.isEmpty(decryptStr)) {
                                            WxLoginResponse wxLoginResponse = JsonUtil.fromJson(decryptStr, WxLoginResponse.class);
                                            if (wxLoginResponse != null) {
                                                limitGoodsIdList = wxLoginResponse.limitedGoodsIds;
                                            }
                                        }
                                    }
                                }

                                Log.e("WXL", "绑定用户成功");
                                if (iWxLogin != null) {
                                    iWxLogin.onWxLoginSuccess(isRestore, comeFrom, limitGoodsIdList);
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Covers a null body, a missing or non-zero resultCode, and exceptions.
                if (iWxLogin != null) {
                    iWxLogin.onWxLoginFail(isRestore);
                }
            }
        });
    }

    public void loginRequest(boolean isRestore, int posi) {
        WxApiManager wxApiManager = WxApiManager.Holder.INSTANCE;
        // Without the WeChat app nothing is sent and no IWxLogin callback fires; only a toast
        // shows.
        if (!wxApiManager.isWeChatAppAvailable()) {
            ToastUtils.showToast(context.getString(R.string.un_install_wechat));
            return;
        }
        // Saved only after the check, so a rejected request leaves earlier values intact.
        this.isRestore = isRestore;
        this.comeFrom = posi;

        Log.e("WXL", "loginRequest: -----");
        SendAuth.Req req = new SendAuth.Req();
        // User-info scope is requested because loadUserInfo later calls the userinfo endpoint with
        // the resulting token.
        req.scope = "snsapi_userinfo";
        req.state = "intromaker_wechat_s";
        wxApiManager.getApi().sendReq(req);
    }

    /**
     * 调用接口退出微信
     */
    public void weixinLogOut() {
        // unionId is an empty string when no account is bound; the request is still sent.
        WxLogoutRequest wxLogoutRequest = new WxLogoutRequest();
        wxLogoutRequest.deviceCode = WxDataManager.getInstance().getUserUUID();
        wxLogoutRequest.unionId = WxDataManager.getInstance().getUserWeixinUnionId();

        HttpClient.Holder.INSTANCE.postJson("logout", wxLogoutRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (iWxLogin != null) {
                    iWxLogin.onWxLogoutFail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null) {
                    try {
                        String str = response.body().string();
                        JSONObject jsonObject = new JSONObject(str);
                        if (jsonObject.has("resultCode")) {
                            if (jsonObject.getInt("resultCode") == 0) {
                                // Only a zero resultCode clears these three values; the device id
                                // is kept, so the next login reuses it.
                                WxDataManager.getInstance().setUserWeixinUnionId("");
                                WxDataManager.getInstance().setUserWeixinInfo("");
                                WxDataManager.getInstance().setUserAccessToken("");
                                if (iWxLogin != null) {
                                    iWxLogin.onWxLogoutSuccess();
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // Reports failure and returns at once, so the fail callback below does not
                        // fire a second time.
                        e.printStackTrace();
                        if (iWxLogin != null) {
                            iWxLogin.onWxLogoutFail();
                        }
                        return;
                    }
                }
                // Reached on a null body or a missing or non-zero resultCode.
                if (iWxLogin != null) {
                    iWxLogin.onWxLogoutFail();
                }
            }

        });
    }

    /**
     * Despite its name, this is the entry point for the authorization code returned after
     * loginRequest; it starts the token exchange rather than reporting success.
     */
    public void onWxLoginSuccess(String code) {
        weixinLogin(code);
    }
}
