/*
 * Reports login results with the VIP status, a code and order ids, and reports logout success or
 * failure.
 */
package app.payment.callback;

import java.util.List;

public interface WxLoginCallback {
    void onWxLoginSuccess(boolean isVip, int code, List<String> orderIds);

    void onWxLoginFail(boolean wxNoInstalled);

    void onWxLogoutSuccess();

    void onWxLogoutFail();
}
