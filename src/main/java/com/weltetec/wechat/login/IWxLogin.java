/*
 * Receives login outcomes, with restore flag, origin position and id list, plus logout outcomes.
 */
package com.weltetec.wechat.login;

import java.util.List;

public interface IWxLogin {
    void onWxLoginSuccess(boolean isRestore, int posi, List<String> list);

    void onWxLoginFail(boolean isRestore);

    void onWxLogoutSuccess();

    void onWxLogoutFail();

}
