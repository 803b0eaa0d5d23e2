package com.weltetec.wechat.pay;

/**
 * The payment server's WeChat order: the signed fields that a PayReq carries.
 */
public class WxOrderResponse {
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
