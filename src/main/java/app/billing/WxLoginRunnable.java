/*
 * Starts a WeChat login from the no-record dialog that appears when no union id exists.
 */
package app.billing;

import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

public final class WxLoginRunnable implements Runnable {
    public final RestoreQueryCallback callback;
    public final boolean fromPurchase;
    public final int requestCode;

    public WxLoginRunnable(RestoreQueryCallback callback, boolean fromPurchase, int requestCode) {
        this.callback = callback;
        this.fromPurchase = fromPurchase;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // QueryResultRunnable builds this only after its loginSuccess check passes, so
        // fromPurchase is true and onWeixinLogin, after a successful login, restores with all
        // flags true.
        callback.activity.loginPending = fromPurchase;
        WxBillingManager.getInstance().wxLogin(true, requestCode);
    }
}
