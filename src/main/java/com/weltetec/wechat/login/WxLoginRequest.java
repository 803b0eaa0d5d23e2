/*
 * The device code and WeChat union id sent with a login request.
 */
package com.weltetec.wechat.login;

public class WxLoginRequest {
    public String deviceCode;
    public String unionId;
}
