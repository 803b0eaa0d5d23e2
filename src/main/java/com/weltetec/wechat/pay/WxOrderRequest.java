package com.weltetec.wechat.pay;

/**
 * Fields for a WeChat order request: the goods, the user's union id and the device.
 */
public class WxOrderRequest {
    public String goodsId;
    public String unionId;
    public String deviceCode;
}
