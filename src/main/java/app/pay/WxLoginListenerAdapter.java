/*
 * Forwards each of the four IWxLogin events to a WxLoginCallback with the same arguments, checking
 * for null first, so an adapter built with null silently drops every event.
 */
package app.pay;

import com.weltetec.wechat.login.IWxLogin;

import app.payment.callback.WxLoginCallback;

import java.util.List;

/**
 * IWxLogin 适配器
 */
public final class WxLoginListenerAdapter implements IWxLogin {
    /**
     * Final, so the target cannot change after construction; every event goes to this one
     * callback.
     */
    public final WxLoginCallback listener;

    public WxLoginListenerAdapter(WxLoginCallback wxLoginCallback) {
        this.listener = wxLoginCallback;
    }

    @Override
    public final void onWxLoginFail(boolean isTimeout) {
        if (this.listener != null) {
            this.listener.onWxLoginFail(isTimeout);
        }
    }

    @Override
    public final void onWxLoginSuccess(boolean tokenUsable, int expireTimeStamp, List<String> authPermissions) {
        if (this.listener != null) {
            this.listener.onWxLoginSuccess(tokenUsable, expireTimeStamp, authPermissions);
        }
    }

    @Override
    public final void onWxLogoutFail() {
        if (this.listener != null) {
            this.listener.onWxLogoutFail();
        }
    }

    @Override
    public final void onWxLogoutSuccess() {
        if (this.listener != null) {
            this.listener.onWxLogoutSuccess();
        }
    }
}
