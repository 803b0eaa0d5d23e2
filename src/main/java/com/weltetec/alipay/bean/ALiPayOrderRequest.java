/*
 * Plain holder of goodsId, unionId and deviceCode strings for an order request.
 */
package com.weltetec.alipay.bean;

public class ALiPayOrderRequest {
    public String goodsId;
    public String unionId;
    public String deviceCode;
}
