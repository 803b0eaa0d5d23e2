/*
 * Body posted to the logout endpoint: device id and bound union id.
 */
package com.weltetec.wechat.login;

public class WxLogoutRequest {
    public String deviceCode;
    public String unionId;
}
